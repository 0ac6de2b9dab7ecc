/*
 * Binds a DebugLoggingSettingsView as a one-argument callback that applies each
 * DebugLoggingSettingsViewState through updateForViewState.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.debug_logging.DebugLoggingSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateDebugLoggingSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DebugLoggingSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/DebugLoggingSettingsViewState;)V", 0),
    Function1<DebugLoggingSettingsViewState, Any?>
{
    // Throws ClassCastException on each call if the receiver was not a DebugLoggingSettingsView.
    override fun invoke(
        viewState: DebugLoggingSettingsViewState
    ) = (receiver as DebugLoggingSettingsView).updateForViewState(
        viewState
    )
}
