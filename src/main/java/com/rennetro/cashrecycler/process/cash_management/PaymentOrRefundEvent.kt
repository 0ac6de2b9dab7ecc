/*
 * Carries one listener notification: an event type plus a transaction id and summary. Only
 * progress and completion events fill in the id and summary, and cancel and close requests leave
 * both null.
 */
package com.rennetro.cashrecycler.process.cash_management

import com.rennetro.cashrecycler.task.transaction_info.TransactionSummary

class PaymentOrRefundEvent(val status: PaymentOrRefundEventType, val transactionId: String? = null, val transactionSummary: TransactionSummary? = null) {

    override fun equals(other: Any?): Boolean {
        if (other !is PaymentOrRefundEvent) return false
        // Value equality over all three fields. The hashCode below treats a null id or summary as
        // 0.
        return other.status == status && other.transactionSummary == transactionSummary && other.transactionId == transactionId
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (transactionId?.hashCode() ?: 0)
        result = 31 * result + (transactionSummary?.hashCode() ?: 0)
        return result
    }

}
