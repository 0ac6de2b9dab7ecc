/*
 * Binds a SumUpSettingsView as a callback that hands each SumUpSettingsViewState to
 * updateForViewState.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.sumup.SumUpSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateSumUpSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SumUpSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/SumUpSettingsViewState;)V", 0),
    Function1<SumUpSettingsViewState, Any?>
{
    // Throws ClassCastException if the receiver passed to the constructor is not a
    // SumUpSettingsView.
    override fun invoke(
        viewState: SumUpSettingsViewState
    ) = (receiver as SumUpSettingsView).updateForViewState(
        viewState
    )
}
