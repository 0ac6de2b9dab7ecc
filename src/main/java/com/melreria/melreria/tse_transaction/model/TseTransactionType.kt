/*
 * Closed set of outcome types for a TSE transaction.
 */
package com.melreria.melreria.tse_transaction.model

enum class TseTransactionType(val json: String) {
    FINISHED("FINISHED"),
    CANCELLED("CANCELLED")
}
