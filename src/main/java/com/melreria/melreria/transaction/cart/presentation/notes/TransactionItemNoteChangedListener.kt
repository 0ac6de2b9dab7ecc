/*
 * Callback that reports a note edited for one transaction item.
 */
package com.melreria.melreria.transaction.cart.presentation.notes

interface TransactionItemNoteChangedListener {

    fun noteChanged(transactionItemId: String, note: String)

}
