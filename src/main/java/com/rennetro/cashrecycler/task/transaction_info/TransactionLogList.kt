/*
 * One log entry; a few type codes mark the transaction as finished.
 */
package com.rennetro.cashrecycler.task.transaction_info

class TransactionLogList(timestamp: String, transactionType: String, transactionValue: Int, typeCode: Int) {

    val timestamp: String = timestamp
    val transactionType: String = transactionType
    val transactionValue: Int = transactionValue
    val typeCode: Int = typeCode

    /**
     * True only for codes 105, 111 and 112.
     */
    fun isCompletion(): Boolean {
        return typeCode == 105 || typeCode == 111 || typeCode == 112
    }

    /**
     * For example, type "Payout" with code 111 gives "Payout: 111".
     */
    fun logString(): String {
        return "$transactionType: $typeCode"
    }
}
