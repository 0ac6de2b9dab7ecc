package com.rennetro.cashrecycler.cashgenics.process.cash_management.payment

/**
 * The reason for the [PaymentProcessEventType]
 *
 * [PAYMENT_ERROR]               an error occurred during the payment process
 * [PAYOUT_ERROR]                an error occurred while paying out
 * [INVALID_AMOUNT]              the hardware rejected an amount as being invalid
 * [HARDWARE_IN_USE]             the hardware reported that it was already in use
 * [ADMIN_MODE_ACTIVE]           the hardware is in admin mode
 * [HARDWARE_OUT_OF_SERVICE]     the hardware is out of service
 */
enum class PaymentProcessEventTypeReason {
    /**
     * A reason is optional on an event and is not limited to any particular event type.
     */
    PAYMENT_ERROR,
    PAYOUT_ERROR,
    /**
     * These share names with NetworkErrorStatus constants but belong to a separate enum.
     */
    INVALID_AMOUNT,
    HARDWARE_IN_USE,
    ADMIN_MODE_ACTIVE,
    HARDWARE_OUT_OF_SERVICE
}
