/*
 * Binds a MollieSettingsView as a one-argument callback forwarding each MollieSettingsViewState to
 * updateForViewState.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.mollie.MollieSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateMollieSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, MollieSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/MollieSettingsViewState;)V", 0),
    Function1<MollieSettingsViewState, Any?>
{
    // The receiver cast happens per call, so a wrong receiver type throws ClassCastException only
    // once invoked.
    override fun invoke(
        viewState: MollieSettingsViewState
    ) = (receiver as MollieSettingsView).updateForViewState(
        viewState
    )
}
