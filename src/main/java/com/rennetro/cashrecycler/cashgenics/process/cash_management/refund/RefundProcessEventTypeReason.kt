/*
 * Optional reasons attached to a RefundProcessEvent, covering payment, payout, amount and hardware
 * problems.
 */
package com.rennetro.cashrecycler.cashgenics.process.cash_management.refund

enum class RefundProcessEventTypeReason {
    PAYMENT_ERROR,
    PAYOUT_ERROR,
    INVALID_AMOUNT,
    HARDWARE_IN_USE,
    ADMIN_MODE_ACTIVE,
    HARDWARE_OUT_OF_SERVICE,
}
