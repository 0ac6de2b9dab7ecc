/*
 * Binds a CashRecyclerSettingsView so each CashGenicsSettingsViewState passed to the callback
 * reaches its updateForViewState method.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.cashgenics.CashRecyclerSettingsView
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateCashRecyclerSettingsViewReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, CashRecyclerSettingsView::class.java, "updateForViewState", "updateForViewState(Lcom/melreria/melreria/settings/CashGenicsSettingsViewState;)V", 0),
    Function1<CashGenicsSettingsViewState, Any?>
{
    // The receiver is cast on each call; any other type throws ClassCastException here rather than
    // at construction.
    override fun invoke(
        viewState: CashGenicsSettingsViewState
    ) = (receiver as CashRecyclerSettingsView).updateForViewState(
        viewState
    )
}
