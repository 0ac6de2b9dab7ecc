/*
 * The four notification kinds that CashManagement sends to a PaymentOrRefundListener.
 */
package com.rennetro.cashrecycler.process.cash_management

enum class PaymentOrRefundEventType {
    AWAITING_PAYMENT,
    PAYMENT_COMPLETE,
    CANCEL_PAYMENT_REQUIRED,
    CLOSE_SESSION_REQUIRED
}
