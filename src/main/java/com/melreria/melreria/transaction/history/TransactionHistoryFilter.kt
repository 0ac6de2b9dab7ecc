/*
 * Bundles two nullable criteria, a receipt number and free text, into one value.
 */
package com.melreria.melreria.transaction.history

data class TransactionHistoryFilter(
    val receiptNumber: CharSequence?,
    val freeText: CharSequence?
)
