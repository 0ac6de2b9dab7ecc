/*
 * Defines the operations a TSE backend must offer: registration setup and status, starting,
 * finishing and cancelling transactions, cancelling open transactions not in a given valid-id
 * list, client login and logout, and export. Results come back through listener callbacks; only
 * tseRegisteredToCashRegister returns a result directly.
 */
package com.melreria.melreria.tse.tse_service

import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.listener.TseServiceCancelInvalidOpenTransactionListener
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.listener.TseServiceSetupStatusListener

interface TseServiceProvider {

    fun setupForRegistration(listener: TseServiceSetupListener)
    fun setUpStatus(listener: TseServiceSetupStatusListener)
    fun tseRegisteredToCashRegister(): Boolean

    fun startTransaction(transaction: Transaction, listener: TseStartTransactionListener)
    fun finishTransaction(transactionNumberOrId: String, transaction: Transaction, listener: TseCompleteTransactionListener)
    fun cancelTransaction(transactionNumberOrId: String, transaction: Transaction, listener: TseCompleteTransactionListener)

    fun cancelInvalidOpenTransactions(cashPeriodId: String, validTseTransactionIds: List<String>, listener: TseServiceCancelInvalidOpenTransactionListener)

    fun logInClient()
    fun logOutClient(listener: TseServiceListener)

    fun export(listener: ExportListener)
}
