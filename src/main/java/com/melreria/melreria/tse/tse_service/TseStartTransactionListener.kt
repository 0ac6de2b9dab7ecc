package com.melreria.melreria.tse.tse_service

import com.melreria.melreria.tse_transaction.model.TseTransaction

/**
 * Start outcome callback: success receives the transaction number or id, and failure receives the
 * TseTransaction.
 */
interface TseStartTransactionListener {
    fun failedToStartTransaction(tseTransaction: TseTransaction)
    fun startedTransaction(transactionNumberOrId: String)
}
