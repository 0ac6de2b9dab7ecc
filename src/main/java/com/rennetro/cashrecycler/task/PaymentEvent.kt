/*
 * Payment progress event that holds a status with an optional transaction summary and id, compared
 * by value across all three fields.
 */
package com.rennetro.cashrecycler.task

import com.rennetro.cashrecycler.task.transaction_info.TransactionSummary

class PaymentEvent(val status: PaymentEventStatus, val transactionSummary: TransactionSummary? = null, val transactionId: String? = null) {
    override fun equals(other: Any?): Boolean {
        if(other is PaymentEvent){
            return other.status == status && other.transactionSummary == transactionSummary && other.transactionId == transactionId;
        }
        return false
    }

    override fun hashCode(): Int {
        // Folds the three hashes with multiplier 31 and counts null as 0, matching the fields that
        // equals compares.
        return (status.hashCode() * 31 + (transactionSummary?.hashCode() ?: 0)) * 31 + (transactionId?.hashCode() ?: 0)
    }
}
