/*
 * Binds an AboutSettingsView so each AboutSettingsViewState passed to the callback is applied via
 * its updateForViewState method.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.about.AboutSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateAboutSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, AboutSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/AboutSettingsViewState;)V", 0),
    Function1<AboutSettingsViewState, Any?>
{
    // Fails with ClassCastException if the receiver is not an AboutSettingsView.
    override fun invoke(
        viewState: AboutSettingsViewState
    ) = (receiver as AboutSettingsView).updateForViewState(
        viewState
    )
}
