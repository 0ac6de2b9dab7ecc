/*
 * Immutable snapshot of a payment's status, optional reason, transaction id and amounts, with
 * factories for fixed-state events; as a data class it gets field-wise equality, hashing and copy.
 */
package com.rennetro.cashrecycler.rennetro.payment

data class PaymentEvent(
    val status: PaymentEventStatus,
    val statusReason: PaymentEventStatusReason? = null,
    val transactionId: String? = null,
    val amountDue: Int = 0,
    val amountPaidIn: Int = 0,
    val amountRemaining: Int = 0,
    val changeDue: Int = 0,
    val changePaidOut: Int = 0,
    val changeRemaining: Int = 0,
    val isCancellable: Boolean
) {
    /**
     * Factories leave every amount at 0 and the id null; start and pre-flight events are
     * cancellable, while error and connection-error events are not.
     */
    companion object {
        fun start(): PaymentEvent {
            return PaymentEvent(status=PaymentEventStatus.START, isCancellable = true)
        }
        fun preFlightInsufficientFloat(): PaymentEvent {
            return PaymentEvent(status=PaymentEventStatus.PRE_FLIGHT,
                statusReason=PaymentEventStatusReason.INSUFFICIENT_FLOAT,
                isCancellable = true)
        }
        fun error(): PaymentEvent {
            return PaymentEvent(status=PaymentEventStatus.ERROR, isCancellable = false)
        }

        fun connectionError(): PaymentEvent {
            return PaymentEvent(status=PaymentEventStatus.CONNECTION_ERROR, isCancellable = false)
        }
    }
}
