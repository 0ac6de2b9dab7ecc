/*
 * Reports cancelled open transactions and a status. The list, its entries and the status are
 * nullable, and finished may throw.
 */
package com.melreria.melreria.tse.listener

import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse_transaction.model.TseTransaction

interface TseServiceCancelInvalidOpenTransactionListener {
    @Throws(Exception::class)
    fun finished(
        cancelledTransactions: List<TseTransaction?>?,
        status: TseTransactionStatus?
    )
}
