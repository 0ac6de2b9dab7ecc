/*
 * Declares the fiscal security-module operations that the printer services expose. These cover
 * credential setup and recovery, client login and registration, starting, finishing and cancelling
 * transactions, status queries, factory reset and data export. Every method returns Unit and
 * reports its outcome only through the listener argument, so callers must wait for the callback
 * rather than use a return value. Credentials are passed on each call rather than held by the
 * interface.
 */
package com.melreria.epsonprinter.api.service.fiskal

import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.RegisteredClients
import com.melreria.epsonprinter.tse.api.output_data.StartTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.TseInformation

interface FiscalService {
    fun setup(puk: String, adminPin: String, clientPin: String, listener: DataListener<String>)
    fun setupPrinter(adminPin: String, secret: String, listener: SuccessListener)
    fun unblockAdmin(newPin: String, secret: String, puk: String, listener: SuccessListener)
    fun unblockClient(newPin: String, secret: String, puk: String, listener: SuccessListener)
    fun changePuk(currentPuk: String, newPuk: String, secret: String, listener: SuccessListener)
    fun changeSecret(adminPin: String, adminCurrentSecret: String, adminNewSecret: String, listener: SuccessListener)
    fun changeAdminPin(currentPin: String, newPin: String, secret: String, listener: SuccessListener)
    fun changeClientPin(currentPin: String, newPin: String, clientId: String, secret: String, listener: SuccessListener)

    /**
     * A transaction is opened for one client id. The transactionNumber later passed to
     * finishTransaction or cancelTransaction identifies which transaction to close, so callers
     * must keep that number between the calls.
     */
    fun startTransaction(transaction: TseTransaction, clientId: String, listener: DataListener<StartTransactionResponse>)
    fun finishTransaction(transaction: TseTransaction, clientId: String, transactionNumber: Int, listener: DataListener<FinishTransactionResponse>)

    fun logoutClient(clientId: String, listener: SuccessListener)
    fun loginClient(clientId: String, clientPin: String, secret: String, listener: SuccessListener)

    fun getInfo(listener: DataListener<TseInformation>)
    fun openTransactions(clientId: String, listener: DataListener<List<Int>>)
    /**
     * transactionsNotToClose lists transaction numbers, in the same Int form that openTransactions
     * reports, that are to stay open. The listener receives a list of finish responses.
     */
    fun cancelOpenTransactions(clientId: String, transactionsNotToClose: List<Int>, listener: DataListener<List<FinishTransactionResponse>>)
    fun cancelTransaction(clientId: String, transactionNumber: Int, listener: DataListener<FinishTransactionResponse>)
    fun factoryReset(listener: SuccessListener)
    fun registeredClients(adminPin: String, secret: String, listener: DataListener<RegisteredClients>)

    fun registerClient(clientId: String, adminPin: String, secret: String, listener: SuccessListener)

    fun unregisterClient(clientId: String, adminPin: String, secret: String, listener: SuccessListener)

    fun export(adminPin: String, secret: String, listener: ExportListener)
}
