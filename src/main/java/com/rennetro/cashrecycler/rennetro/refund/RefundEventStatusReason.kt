/*
 * Reasons attached to a refund event, mirroring the process-level RefundProcessEventTypeReason
 * values so they can be reported at this level.
 */
package com.rennetro.cashrecycler.rennetro.refund

import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessEventTypeReason

enum class RefundEventStatusReason {
    PAYMENT_ERROR,
    PAYOUT_ERROR,
    INVALID_AMOUNT,
    HARDWARE_IN_USE,
    ADMIN_MODE_ACTIVE,
    HARDWARE_OUT_OF_SERVICE,
    /**
     * The mapper below never produces this value; it is created directly, as in
     * RefundEvent.preFlightInsufficientFloat.
     */
    INSUFFICIENT_FLOAT;

    companion object {
        /**
         * Maps each process reason to the same-named value, and null stays null. The when has no
         * else branch, so it must cover every process reason to compile.
         */
        fun fromRefundProcessEventStatusReason(reason: RefundProcessEventTypeReason?): RefundEventStatusReason? = when (reason) {
            null -> null
            RefundProcessEventTypeReason.PAYMENT_ERROR -> PAYMENT_ERROR
            RefundProcessEventTypeReason.PAYOUT_ERROR -> PAYOUT_ERROR
            RefundProcessEventTypeReason.INVALID_AMOUNT -> INVALID_AMOUNT
            RefundProcessEventTypeReason.HARDWARE_IN_USE -> HARDWARE_IN_USE
            RefundProcessEventTypeReason.ADMIN_MODE_ACTIVE -> ADMIN_MODE_ACTIVE
            RefundProcessEventTypeReason.HARDWARE_OUT_OF_SERVICE -> HARDWARE_OUT_OF_SERVICE
        }
    }
}
