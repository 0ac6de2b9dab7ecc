/*
 * Pairs a transaction type with an enabled flag that defaults to true, and takes its id from the
 * display name resource.
 */
package com.melreria.melreria.cashperiod.special_transactions

import com.melreria.melreria.transaction.model.data.type.TransactionType

data class TransactionTypeSelection(val transactionType: TransactionType, val isEnabled: Boolean = true) {

  fun id(): Long {
    return transactionType.displayNameId.toLong()
  }
}
