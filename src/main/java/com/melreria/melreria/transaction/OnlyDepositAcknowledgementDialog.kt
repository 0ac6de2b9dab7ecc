/*
 * Acknowledgement dialog whose only behaviour is on save: it notifies an optional listener and
 * then closes. Its view needs no setup.
 */
package com.melreria.melreria.transaction

import android.view.View

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog

/**
 * The listener defaults to null, and in that case saving only closes the dialog. The factory below
 * always supplies a listener and sets the title argument.
 */
class OnlyDepositAcknowledgementDialog(private val acknowledgementPressedListener: AcknowledgementPressedListener? = null) : UiDialog() {

    override fun setUpView(view: View) {

    }

    override fun saveClick() {
        acknowledgementPressedListener?.acknowledged()
        cancel()
    }

    override fun layout(): Int = R.layout.dialog_depositonly_acknowledgement

    override fun widthPercent(): Int = 67

    companion object {
        @JvmStatic fun createDepositAcknowledgementDialog(acknowledgementPressedListener: AcknowledgementPressedListener): OnlyDepositAcknowledgementDialog {
            val dialog = OnlyDepositAcknowledgementDialog(acknowledgementPressedListener)
            dialog.arguments = UiDialog.newArguments(R.string.transaction_deposit_only_title)
            return dialog
        }
    }
}
