/*
 * Binds a ZvtSettingsView as a callback forwarding each ZvtSettingsViewState to
 * updateForViewState.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.zvt.ZvtSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateZvtSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ZvtSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/ZvtSettingsViewState;)V", 0),
    Function1<ZvtSettingsViewState, Any?>
{
    // Casting the receiver throws ClassCastException unless it is a ZvtSettingsView.
    override fun invoke(
        viewState: ZvtSettingsViewState
    ) = (receiver as ZvtSettingsView).updateForViewState(
        viewState
    )
}
