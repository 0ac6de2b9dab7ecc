/*
 * Pairs a transaction item with a flag for adaptive pricing.
 */
package com.melreria.melreria.transaction.model.data.item

data class TransactionDetailEntryItem(
    val transactionItem: TransactionItem,
    val isAdaptivePrice: Boolean
)
