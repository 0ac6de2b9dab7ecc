/*
 * Shows a UiDialog whose description depends on a NoCardRefundDialogType and notifies a listener
 * when the save action is pressed. cardRefundDialogTypeToShow decides from a transaction and the
 * SumUp and Mollie config which type to use, or null for none;
 * createNoCardRefundAcknowledgementDialog then builds the dialog with the type, the listener and a
 * title argument.
 */
package com.melreria.melreria.sumup

import android.view.View
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.MollieConfigRepository
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import kotlin.jvm.JvmStatic

class NoCardRefundAcknowledgementDialog(
    private val noCardRefundDialogType: NoCardRefundDialogType? = null,
    private val acknowledgementPressedListener: NoCardRefundAcknowledgementPressedListener? = null
) : UiDialog() {
    override fun layout(): Int {
        return R.layout.dialog_no_card_refund_acknowledgement
    }

    override fun widthPercent(): Int {
        return 67
    }

    /**
     * The listener, when set, runs before cancel, so it is notified even though the dialog then
     * closes.
     */
    override fun saveClick() {
        acknowledgementPressedListener?.acknowledged()
        cancel()
    }

    override fun setUpView(view: View) {
        val description = view.findViewById<TextView>(R.id.description)
        when (noCardRefundDialogType) {
            NoCardRefundDialogType.SUM_UP -> description.setText(R.string.sumup_refund_dialog_text)
            NoCardRefundDialogType.MOLLIE -> description.setText(R.string.mollie_refund_dialog_text)
            // A null type, the constructor default, leaves the description with whatever the
            // layout provides.
            null -> {}
        }
    }


    companion object {
        const val TAG: String = ".NoCardRefundAcknowledgementDialog"

        @JvmStatic
        fun cardRefundDialogTypeToShow(transaction: Transaction): NoCardRefundDialogType? {
            // A transaction without a card payment gets null whatever the config says; otherwise
            // SumUp is checked before Mollie, so SUM_UP wins when both are on.
            return if (transaction.transactionPayments.hasCardPayment()) {
                // New repositories are built over ConfigRepository.getInstance() on each call, so
                // the currently stored settings decide the type.
                if (SumUpConfigRepository(ConfigRepository.getInstance()).isSumUpEnabled) {
                    NoCardRefundDialogType.SUM_UP
                } else if (MollieConfigRepository(ConfigRepository.getInstance()).isMollieConnected()) {
                    NoCardRefundDialogType.MOLLIE
                } else {
                    null
                }
            } else {
                null
            }
        }

        @JvmStatic
        fun createNoCardRefundAcknowledgementDialog(
            noCardRefundDialogType: NoCardRefundDialogType,
            acknowledgementPressedListener: NoCardRefundAcknowledgementPressedListener
        ): NoCardRefundAcknowledgementDialog {
            val dialog = NoCardRefundAcknowledgementDialog(
                noCardRefundDialogType,
                acknowledgementPressedListener
            )
            // Unlike the bare constructor, this path always passes a non-null type and listener
            // and sets the title argument.
            dialog.setArguments(newArguments(R.string.no_card_refund_dialog_title))
            return dialog
        }
    }
}
