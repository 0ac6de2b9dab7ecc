/*
 * Turns one cash recycler PaymentEvent, fixed at construction, into what the payment dialog shows:
 * spinner, status and error string resources, visible buttons and money lines. Every when over
 * status or statusReason names each constant with no else branch, so a new constant must be mapped
 * here before this compiles. Only FINALIZED counts as success, with transactionId, amountGiven and
 * changeDue giving the success values; toFailureException describes any other outcome.
 */
package com.melreria.melreria.transaction.checkout.cash

import android.content.Context
import com.rennetro.cashrecycler.rennetro.payment.PaymentEvent
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatus.*
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatusReason.*
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.equalToZero
import java.math.BigDecimal

class CashRecyclerDialogPaymentViewState(
    val paymentEvent: PaymentEvent
) : CashRecyclerDialogViewState() {

    /**
     * The statuses returning false here (CONNECTION_ERROR, ERROR, CANCELLED, FINALIZED) are
     * exactly those where showFinishButton returns true, so the spinner and finish button never
     * show together.
     */
    override fun showLoadingIndicator(): Boolean {
        return when (paymentEvent.status) {
            CONNECTING -> true
            CONNECTION_ERROR -> false
            START -> true
            PRE_FLIGHT -> true
            WAITING -> true
            ERROR -> false
            CANCELLING -> true
            CANCELLED -> false
            FINALIZING -> true
            FINALIZED -> false
            STOPPING_PAYMENT -> true
        }
    }

    /**
     * START and PRE_FLIGHT map to the same string, so the user sees no change between them.
     */
    override fun statusText(): Int = when (paymentEvent.status) {
        CONNECTING -> R.string.cashrecycler_dialog_status_connecting
        CONNECTION_ERROR -> R.string.cashrecycler_dialog_status_could_not_connect
        START -> R.string.cashrecycler_dialog_status_transaction_starting
        PRE_FLIGHT -> R.string.cashrecycler_dialog_status_transaction_starting
        WAITING -> R.string.cashrecycler_dialog_status_transaction_awaiting_payment
        ERROR -> R.string.cashrecycler_dialog_status_transaction_error
        CANCELLING -> R.string.cashrecycler_dialog_status_cancelling
        CANCELLED -> R.string.cashrecycler_dialog_status_cancelled
        FINALIZING -> R.string.cashrecycler_dialog_status_finalizing_transaction
        FINALIZED -> R.string.cashrecycler_dialog_status_finalized_transaction
        STOPPING_PAYMENT -> R.string.cashrecycler_dialog_status_stopping_payment
    }

    /**
     * The reason is read apart from the status, so an error line can appear under any status text;
     * a null reason gives null, which hides it.
     */
    override fun errorText(): Int? {
        return when (paymentEvent.statusReason) {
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
     * Unlike the other answers, cancel follows the event's own isCancellable flag, not a status
     * mapping.
     */
    override fun showCancelButton(): Boolean = paymentEvent.isCancellable

    override fun showFinishButton(): Boolean = when (paymentEvent.status) {
        CONNECTING -> false
        CONNECTION_ERROR -> true
        START -> false
        PRE_FLIGHT -> false
        WAITING -> false
        ERROR -> true
        CANCELLING -> false
        CANCELLED -> true
        FINALIZING -> false
        FINALIZED -> true
        STOPPING_PAYMENT -> false
    }

    /**
     * Shows money lines when any of the three amounts is non-zero: due 0, paid in 0 and change 0
     * hides them, while 500 cents paid in alone shows them.
     */
    override fun showCurrencyInformation(): Boolean {
        return centsToBigDecimal(paymentEvent.amountDue).equalToZero().not()
            || centsToBigDecimal(paymentEvent.amountPaidIn).equalToZero().not()
            || centsToBigDecimal(paymentEvent.changeDue).equalToZero().not()
    }

    /**
     * Each text helper converts cents to currency units, formats them with LocaLocale and fills
     * the string resource; the Context serves only that lookup.
     */
    fun amountGivenText(context: Context): String {
        return context.getString(
            R.string.cashrecycler_dialog_amount_given,
            LocaLocale.moneyAsString(centsToBigDecimal(paymentEvent.amountPaidIn))
        )
    }

    fun amountDueText(context: Context): String {
        return context.getString(
            R.string.cashrecycler_dialog_amount_due,
            LocaLocale.moneyAsString(centsToBigDecimal(paymentEvent.amountDue))
        )
    }

    fun changeDueText(context: Context): String {
        return context.getString(
            R.string.cashrecycler_dialog_change_due,
            LocaLocale.moneyAsString(centsToBigDecimal(paymentEvent.changeDue))
        )
    }

    override fun operationIsSuccessful(): Boolean {
        return paymentEvent.status == FINALIZED
    }

    /**
     * The !! throws NullPointerException when the event has no transaction id, so ask for this
     * only once an id exists.
     */
    override fun transactionId(): String {
        return paymentEvent.transactionId!!
    }

    /**
     * Numeric forms of paid-in and change, matching the amount arguments of
     * CashRecyclerListener.successfullyFinished.
     */
    fun amountGiven(): BigDecimal {
        return centsToBigDecimal(paymentEvent.amountPaidIn)
    }

    fun changeDue(): BigDecimal {
        return centsToBigDecimal(paymentEvent.changeDue)
    }

    /**
     * Keeps enum names as strings, and a null reason stays null through the safe call, so the
     * exception carries no device library types.
     */
    override fun toFailureException(): CashRecyclerOperationFailedException {
        return CashRecyclerOperationFailedException(
            operation = CashRecyclerOp.PAYMENT,
            status = paymentEvent.status.name,
            statusReason = paymentEvent.statusReason?.name
        )
    }
}
