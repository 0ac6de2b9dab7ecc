/*
 * Stages and failures of a payment, from connecting through awaiting, cancelling and finalizing.
 */
package com.rennetro.cashrecycler.task

enum class PaymentEventStatus {
    CONNECTING,
    CONNECTION_ERROR,
    START_PAYMENT,
    AWAITING_PAYMENT,
    PAYMENT_ERROR,
    CANCELLING_PAYMENT,
    CANCELLED_PAYMENT,
    CANCELLATION_ERROR,
    FINALIZING_PAYMENT,
    FINALIZED_PAYMENT,
    FINALIZATION_ERROR
}
