package com.rennetro.cashrecycler.cashgenics.process.cash_management.payment

import com.rennetro.cashrecycler.rennetro.payment.PaymentEvent
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatus
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatusReason

/**
 * An event describing the state of a payment process
 *
 * @property eventType the type of payment event
 * @property eventTypeReason the reason for [eventType] (if it is present for the given [eventType])
 * @property transactionId the transaction being processed
 * @property amountDue the bill amount of the transaction
 * @property amountPaidIn cash deposit amount
 * @property amountRemaining amount deposit still needed
 * @property changeDue amount of change due
 * @property changePaidOut amount of change given
 * @property changeRemaining amount of change still to be given
 */
data class PaymentProcessEvent(
    val eventType: PaymentProcessEventType,
    val eventTypeReason: PaymentProcessEventTypeReason? = null,
    val transactionId: String? = null,
    val amountDue: Int = 0,
    val amountPaidIn: Int = 0,
    val amountRemaining: Int = 0,
    val changeDue: Int = 0,
    val changePaidOut: Int = 0,
    val changeRemaining: Int = 0
) {
    /**
     * A payment can only be cancelled while waiting and before the full amount has been paid in
     */
    fun isCancellable(): Boolean {
        // This when is exhaustive, so a new event type must be classified here before it compiles.
        return when (eventType) {
            // With amountDue 500, an event with amountPaidIn 499 is cancellable and one with 500
            // is not.
            PaymentProcessEventType.WAITING -> amountPaidIn < amountDue
            PaymentProcessEventType.PAYING_CHANGE,
            PaymentProcessEventType.COMPLETE,
            PaymentProcessEventType.CANCEL_REQUIRED,
            PaymentProcessEventType.CLOSE_SESSION_REQUIRED,
            PaymentProcessEventType.ERROR,
            PaymentProcessEventType.STOPPING_PAYMENT -> false
        }
    }

    /**
     * The caller chooses the status and reason, not eventType. The cancellable flag is computed
     * when the event is converted.
     */
    fun toPaymentEvent(
        paymentEventStatus: PaymentEventStatus,
        paymentEventTypeReason: PaymentEventStatusReason? = null
    ): PaymentEvent =
        PaymentEvent(
            paymentEventStatus,
            paymentEventTypeReason,
            transactionId,
            amountDue,
            amountPaidIn,
            amountRemaining,
            changeDue,
            changePaidOut,
            changeRemaining,
            isCancellable()
        )
}
