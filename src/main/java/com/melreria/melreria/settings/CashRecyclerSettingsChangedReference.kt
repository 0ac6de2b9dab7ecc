/*
 * Adapts a SettingsViewModel into a one-argument callback that hands each
 * CashRecyclerConfiguration to its cashRecyclerSettingsChanged method.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.cashgenics.CashRecyclerConfiguration
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CashRecyclerSettingsChangedReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "cashRecyclerSettingsChanged", "cashRecyclerSettingsChanged(Lcom/melreria/melreria/settings/cashgenics/CashRecyclerConfiguration;)V", 0),
    Function1<CashRecyclerConfiguration, Any?>
{
    // The cast throws ClassCastException when the receiver is not a SettingsViewModel.
    override fun invoke(
        configuration: CashRecyclerConfiguration
    ) = (receiver as SettingsViewModel).cashRecyclerSettingsChanged(
        configuration
    )
}
