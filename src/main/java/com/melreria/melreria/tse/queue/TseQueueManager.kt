/*
 * Serializes TSE start, cancel, finish and clear requests: each method wraps its request in a
 * Runnable and hands it to a TseQueue, whose single-thread executor runs them one at a time in
 * submission order. Every method returns before its work runs. A map keyed by basket id holds the
 * transaction number or id from a successful start, which cancel and finish use and then remove.
 */
package com.melreria.melreria.tse.queue

import com.melreria.melreria.tse.queue.actions.CancelTseTransaction
import com.melreria.melreria.tse.queue.actions.ClearTseTransactions
import com.melreria.melreria.tse.queue.actions.FinishTseTransaction
import com.melreria.melreria.tse.queue.actions.StartTseTransaction
import com.melreria.melreria.tse.queue.internal.TseQueue
import com.melreria.melreria.tse.queue.internal.actions.CancelTransactionAction
import com.melreria.melreria.tse.queue.internal.actions.ClearTransactionsAction
import com.melreria.melreria.tse.queue.internal.actions.FinishTransactionAction
import com.melreria.melreria.tse.queue.internal.actions.StartTransactionAction
import java.util.concurrent.ConcurrentHashMap

class TseQueueManager {

    private val tseQueue = TseQueue()
    private val basketToTseTransactionMap = ConcurrentHashMap<String, TseStartTransactionInfo>()

    fun startTransaction(transaction: StartTseTransaction) {
        tseQueue.add(object : StartTransactionAction(transaction.basketId) {
            override fun run() {
                // A basket that already has a recorded entry is skipped, so a repeated start calls
                // startTransaction only once until a cancel or finish removes the entry.
                if (basketToTseTransactionMap[transaction.basketId] == null) {
                    val transactionResponseInfo = transaction.startTransaction()
                    if (transactionResponseInfo != null) {
                        basketToTseTransactionMap.putIfAbsent(
                            transaction.basketId,
                            TseStartTransactionInfo(transactionResponseInfo.tseTransactionNumberOrId)
                        )
                    }
                }
            }
        })
    }

    fun cancelTransaction(action: CancelTseTransaction) {
        tseQueue.add(object : CancelTransactionAction(action.basketId) {
            override fun run() {
                // Without a recorded entry the cancel does nothing; the entry is removed only
                // after work returns, so an exception from work leaves it recorded.
                basketToTseTransactionMap[action.basketId]?.let {
                    action.work(it.tseTransactionNumberOrId)
                    basketToTseTransactionMap.remove(action.basketId)
                }
            }
        })
    }

    fun startAndFinishTransaction(transaction: FinishTseTransaction) {
        tseQueue.add(object : FinishTransactionAction(transaction.basketId) {
            override fun run() {
                // A basket with no recorded entry gets a fresh start here; a null result skips
                // finishTransaction.
                val tseTransactionNumberOrId =
                    basketToTseTransactionMap[transaction.basketId]?.tseTransactionNumberOrId
                        ?: transaction.startTransaction()

                tseTransactionNumberOrId?.let {
                    transaction.finishTransaction(it)
                    basketToTseTransactionMap.remove(transaction.basketId)
                }
            }
        })
    }

    fun clearOpenTransactions(operation: ClearTseTransactions) {
        tseQueue.add(object : ClearTransactionsAction() {
            override fun run() {
                // The list is a copy of all recorded entries, and this action leaves the map
                // unchanged.
                operation.work(basketToTseTransactionMap.values.toList())
            }
        })
    }
}
