package com.melreria.melreria.settings

import com.melreria.melreria.settings.renbeza.RenbeZaSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to RenbeZaSettingsView.updateForViewState; the name and signature strings must
 * match that method.
 */
internal class UpdateRenbeZaSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, RenbeZaSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/RenbeZaSettingsViewState;)V", 0),
    Function1<RenbeZaSettingsViewState, Any?>
{
    // Throws ClassCastException if the receiver is not a RenbeZaSettingsView.
    override fun invoke(
        viewState: RenbeZaSettingsViewState
    ) = (receiver as RenbeZaSettingsView).updateForViewState(
        viewState
    )
}
