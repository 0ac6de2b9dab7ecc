/*
 * Adapts a SettingsViewModel into a callback that forwards a FlatpayConfiguration to
 * saveFlatpaySettings; the name and descriptor strings identify that target to reflection and
 * equality checks.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.flatpay.FlatpayConfiguration
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SaveFlatpaySettingsReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "saveFlatpaySettings", "saveFlatpaySettings(Lcom/melreria/melreria/settings/flatpay/FlatpayConfiguration;)V", 0),
    Function1<FlatpayConfiguration, Any?>
{
    // Throws ClassCastException for a receiver that is not a SettingsViewModel.
    override fun invoke(
        configuration: FlatpayConfiguration
    ) = (receiver as SettingsViewModel).saveFlatpaySettings(
        configuration
    )
}
