/*
 * The progress states a refund process reports in a RefundProcessEvent.
 */
package com.rennetro.cashrecycler.cashgenics.process.cash_management.refund

enum class RefundProcessEventType {
    WAITING,
    COMPLETE,
    ERROR,
    CANCEL_REQUIRED
}
