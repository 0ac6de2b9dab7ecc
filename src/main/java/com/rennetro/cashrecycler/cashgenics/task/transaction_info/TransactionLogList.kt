/*
 * One transaction log entry: timestamp, type name, value and code.
 */
package com.rennetro.cashrecycler.cashgenics.task.transaction_info

class TransactionLogList (
    val timestamp: String,
    val transactionType: String,
    val transactionValue: Int,
    val typeCode: Int,
){}
