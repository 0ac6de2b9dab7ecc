/*
 * Binds a GeneralSettingsView so a callback taking a GeneralSettingsViewState can pass it to
 * updateForViewState.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.general.GeneralSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateGeneralSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, GeneralSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/GeneralSettingsViewState;)V", 0),
    Function1<GeneralSettingsViewState, Any?>
{
    // Any receiver other than a GeneralSettingsView fails here with ClassCastException.
    override fun invoke(
        viewState: GeneralSettingsViewState
    ) = (receiver as GeneralSettingsView).updateForViewState(
        viewState
    )
}
