package com.melreria.melreria.tse.tse_service

import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse_transaction.model.TseTransaction

/**
 * Callback for finishing or cancelling a TSE transaction, receiving the resulting TseTransaction
 * and its status.
 */
interface TseCompleteTransactionListener {
    fun completed(tseTransaction: TseTransaction, status: TseTransactionStatus)
}
