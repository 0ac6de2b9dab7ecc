package com.rennetro.cashrecycler.cashgenics.process.cash_management.payment

/**
 * The type of a [PaymentProcessEvent]
 *
 * [ERROR]                  an error in the payment process occurred
 * [WAITING]                the payment process is waiting for a deposit to be made
 * [PAYING_CHANGE]          the payment process is outputting change to the user
 * [COMPLETE]               the payment process has completed successfully
 * [CANCEL_REQUIRED]        a payment process needs to be cancelled
 * [CLOSE_SESSION_REQUIRED] an active session needs to be closed
 * [STOPPING_PAYMENT]       the hardware is in the process of stopping a payment
 */
enum class PaymentProcessEventType {
    ERROR,
    /**
     * The only type that can be cancellable, and only while amountPaidIn is below amountDue.
     */
    WAITING,
    PAYING_CHANGE,
    COMPLETE,
    CANCEL_REQUIRED,
    CLOSE_SESSION_REQUIRED,
    /**
     * Stopping cannot be cancelled; isCancellable returns false for it.
     */
    STOPPING_PAYMENT
}
