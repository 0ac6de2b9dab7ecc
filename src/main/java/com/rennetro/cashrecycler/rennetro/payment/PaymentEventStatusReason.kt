/*
 * Lists the reasons a payment event can carry and translates the process-level reason type into
 * this enum, passing null through unchanged.
 */
package com.rennetro.cashrecycler.rennetro.payment

import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessEventTypeReason

enum class PaymentEventStatusReason {
    PAYMENT_ERROR,
    PAYOUT_ERROR,
    INVALID_AMOUNT,
    HARDWARE_IN_USE,
    ADMIN_MODE_ACTIVE,
    HARDWARE_OUT_OF_SERVICE,
    /**
     * No process reason maps to this value; PaymentEvent.preFlightInsufficientFloat supplies it.
     */
    INSUFFICIENT_FLOAT;

    companion object {
        fun fromPaymentProcessEventStatusReason(paymentProcessEventTypeReason: PaymentProcessEventTypeReason?): PaymentEventStatusReason? {
            // Returning early lets the when below work on a non-null value, so a missing reason
            // yields null without needing a null branch.
            if (paymentProcessEventTypeReason == null) return null
            // Each process value maps to the constant of the same name here.
            return when (paymentProcessEventTypeReason) {
                PaymentProcessEventTypeReason.PAYMENT_ERROR -> PAYMENT_ERROR
                PaymentProcessEventTypeReason.PAYOUT_ERROR -> PAYOUT_ERROR
                PaymentProcessEventTypeReason.INVALID_AMOUNT -> INVALID_AMOUNT
                PaymentProcessEventTypeReason.HARDWARE_IN_USE -> HARDWARE_IN_USE
                PaymentProcessEventTypeReason.ADMIN_MODE_ACTIVE -> ADMIN_MODE_ACTIVE
                PaymentProcessEventTypeReason.HARDWARE_OUT_OF_SERVICE -> HARDWARE_OUT_OF_SERVICE
            }
        }
    }
}
