/*
 * Lets a tapped row ask for a transaction, possibly null, to be shown.
 */
package com.melreria.melreria.transaction.history

import com.melreria.melreria.transaction.model.data.transaction.Transaction

interface TransactionHistoryAction {
    fun showTransaction(transaction: Transaction?)
}
