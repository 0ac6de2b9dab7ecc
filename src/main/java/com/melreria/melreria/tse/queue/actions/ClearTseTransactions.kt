/*
 * Receives a copy of every transaction still recorded by the manager.
 */
package com.melreria.melreria.tse.queue.actions

import com.melreria.melreria.tse.queue.TseStartTransactionInfo

interface ClearTseTransactions {
    fun work(transactionsNotToClear: List<TseStartTransactionInfo>)
}
