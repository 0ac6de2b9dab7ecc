/*
 * Turns one RefundEvent, fixed at construction, into the refund dialog's spinner, status and error
 * strings, buttons and money lines, mirroring the payment state. The status set differs: there is
 * no WAITING or STOPPING_PAYMENT, and PAYING_OUT is the only status that shows money lines. Cancel
 * is never offered, only FINALIZED counts as success, and toFailureException tags failures as
 * REFUND.
 */
package com.melreria.melreria.transaction.checkout.cash

import android.content.Context
import com.rennetro.cashrecycler.rennetro.refund.RefundEvent
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatus.*
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatusReason.*
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale

class CashRecyclerDialogRefundViewState(
    val refundEvent: RefundEvent
) : CashRecyclerDialogViewState() {

    /**
     * As in the payment state, the statuses returning false here are exactly those where
     * showFinishButton returns true.
     */
    override fun showLoadingIndicator(): Boolean {
        return when (refundEvent.status) {
            CONNECTING -> true
            CONNECTION_ERROR -> false
            START -> true
            PRE_FLIGHT -> true
            ERROR -> false
            CANCELLING -> true
            CANCELLED -> false
            FINALIZING -> true
            FINALIZED -> false
            PAYING_OUT -> true
        }
    }

    override fun statusText(): Int = when (refundEvent.status) {
        CONNECTING -> R.string.cashrecycler_dialog_status_connecting
        CONNECTION_ERROR -> R.string.cashrecycler_dialog_status_could_not_connect
        START -> R.string.cashrecycler_dialog_status_transaction_starting
        PRE_FLIGHT -> R.string.cashrecycler_dialog_status_transaction_starting
        ERROR -> R.string.cashrecycler_dialog_status_transaction_error
        CANCELLING -> R.string.cashrecycler_dialog_status_cancelling
        CANCELLED -> R.string.cashrecycler_dialog_status_cancelled
        FINALIZING -> R.string.cashrecycler_dialog_status_finalizing_transaction
        FINALIZED -> R.string.cashrecycler_dialog_status_finalized_transaction
        // PAYING_OUT gets its own payout string, where the payment state shows an awaiting-payment
        // string for WAITING.
        PAYING_OUT -> R.string.cashrecycler_dialog_status_transaction_awaiting_payout
    }

    /**
     * Maps each reason to the same resource the payment state uses for it; null gives null and
     * hides the error line.
     */
    override fun errorText(): Int? {
        return when (refundEvent.statusReason) {
            null -> null
            PAYOUT_ERROR -> R.string.cashrecycler_dialog_status_payout_error
            HARDWARE_OUT_OF_SERVICE -> R.string.cashrecycler_dialog_status_hardware_out_of_service
            INVALID_AMOUNT -> R.string.cashrecycler_dialog_status_transaction_payment_error_float_unavailable
            HARDWARE_IN_USE -> R.string.cashrecycler_dialog_status_hardware_in_use
            ADMIN_MODE_ACTIVE -> R.string.cashrecycler_dialog_status_admin_mode_active
            PAYMENT_ERROR -> R.string.cashrecycler_dialog_status_transaction_payment_error
            // insufficient float is not shown as an error
            INSUFFICIENT_FLOAT -> null
        }
    }

    /**
     * A refund cannot be cancelled from this dialog, whatever the event reports.
     */
    override fun showCancelButton(): Boolean {
        return false
    }

    override fun showFinishButton(): Boolean = when (refundEvent.status) {
        CONNECTING -> false
        CONNECTION_ERROR -> true
        START -> false
        PRE_FLIGHT -> false
        ERROR -> true
        CANCELLING -> false
        CANCELLED -> true
        FINALIZING -> false
        FINALIZED -> true
        PAYING_OUT -> false
    }

    /**
     * Money lines depend on status alone, not amounts: during PAYING_OUT they show even when every
     * amount is zero, and in FINALIZED they are hidden.
     */
    override fun showCurrencyInformation(): Boolean {
        return refundEvent.status == PAYING_OUT
    }

    /**
     * Each refund text helper converts cents to currency units with centsToBigDecimal, formats
     * with LocaLocale and fills its string resource.
     */
    fun refundDueText(context: Context): String {
        return context.getString(
            R.string.cashrecycler_dialog_refund_due,
            LocaLocale.moneyAsString(centsToBigDecimal(refundEvent.refundDue))
        )
    }

    fun refundPaidOutText(context: Context): String {
        return context.getString(
            R.string.cashrecycler_dialog_refund_given,
            LocaLocale.moneyAsString(centsToBigDecimal(refundEvent.refundPaidOut))
        )
    }

    fun refundRemainingText(context: Context): String {
        return context.getString(
            R.string.cashrecycler_dialog_refund_remaining,
            LocaLocale.moneyAsString(centsToBigDecimal(refundEvent.refundRemaining))
        )
    }

    override fun operationIsSuccessful(): Boolean {
        return refundEvent.status == FINALIZED
    }

    /**
     * The !! throws NullPointerException when the refund event has no transaction id.
     */
    override fun transactionId(): String {
        return refundEvent.transactionId!!
    }

    /**
     * Same shape as the payment failure, with REFUND as operation and enum names kept as strings.
     */
    override fun toFailureException(): CashRecyclerOperationFailedException {
        return CashRecyclerOperationFailedException(
            operation = CashRecyclerOp.REFUND,
            status = refundEvent.status.name,
            statusReason = refundEvent.statusReason?.name
        )
    }
}
