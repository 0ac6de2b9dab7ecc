package com.melreria.melreria.transaction.history.filter

/**
 * What the receipt journal shows: transactions between the two times (inclusive, epoch
 * milliseconds), of one type (ALL for any), matching the free text and the receipt number
 * (substrings). Null or blank criteria are left out.
 */
data class TransactionHistoryFilter(
    val dateFromInMs: Long?,
    val dateToInMs: Long?,
    val transactionType: ReceiptHistoryTransactionTypeFilterType,
    val freeText: CharSequence? = null,
    val receiptNumber: String? = null
)
