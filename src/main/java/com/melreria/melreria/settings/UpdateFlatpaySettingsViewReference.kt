/*
 * Binds a FlatpaySettingsView as a callback that applies each FlatpaySettingsViewState via
 * updateForViewState.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.flatpay.FlatpaySettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateFlatpaySettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, FlatpaySettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/FlatpaySettingsViewState;)V", 0),
    Function1<FlatpaySettingsViewState, Any?>
{
    // The cast to FlatpaySettingsView throws ClassCastException for any other receiver.
    override fun invoke(
        viewState: FlatpaySettingsViewState
    ) = (receiver as FlatpaySettingsView).updateForViewState(
        viewState
    )
}
