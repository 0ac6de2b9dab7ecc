/*
 * Rejects every FiscalService request by passing the same TseException to the listener's error
 * callback and doing nothing else. No argument is read, so PINs, secrets, client ids and
 * transactions are ignored. The callback runs synchronously on the caller's thread before the
 * method returns. Success and data callbacks are never invoked.
 */
package com.melreria.epsonprinter.impl.service.fiskal

import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.RegisteredClients
import com.melreria.epsonprinter.tse.api.output_data.StartTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.TseInformation

/**
 * Takes no constructor arguments and depends on no connection or persistence.
 */
class NoPrinterFiscalService : FiscalService {

    /**
     * One exception object is created per service instance and reused for every call, so repeated
     * failures hand listeners the identical instance. Its stack trace is captured when this
     * service is constructed, not at the failing call.
     */
    private val unavailableException = TseException("No printer available")

    override fun getInfo(listener: DataListener<TseInformation>) {
        // Because the listener runs before this method returns, callers must cope with the
        // callback arriving during the call itself.
        listener.error(unavailableException)
    }

    override fun setup(puk: String, adminPin: String, clientPin: String, listener: DataListener<String>) {
        listener.error(unavailableException)
    }

    override fun loginClient(clientId: String, clientPin: String, secret: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun logoutClient(clientId: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun startTransaction(
        transaction: TseTransaction,
        clientId: String,
        listener: DataListener<StartTransactionResponse>
    ) {
        // Starting fails here, so no transaction number is ever produced. Finish and cancel calls
        // also fail, whatever number they are given.
        listener.error(unavailableException)
    }

    override fun finishTransaction(
        transaction: TseTransaction,
        clientId: String,
        transactionNumber: Int,
        listener: DataListener<FinishTransactionResponse>
    ) {
        listener.error(unavailableException)
    }

    override fun cancelTransaction(
        clientId: String,
        transactionNumber: Int,
        listener: DataListener<FinishTransactionResponse>
    ) {
        listener.error(unavailableException)
    }

    override fun openTransactions(clientId: String, listener: DataListener<List<Int>>) {
        listener.error(unavailableException)
    }

    override fun cancelOpenTransactions(
        clientId: String,
        transactionsNotToClose: List<Int>,
        listener: DataListener<List<FinishTransactionResponse>>
    ) {
        // Even with an empty transactionsNotToClose list, the result is an error, not an empty
        // list.
        listener.error(unavailableException)
    }

    override fun changeClientPin(
        currentPin: String,
        newPin: String,
        clientId: String,
        secret: String,
        listener: SuccessListener
    ) {
        listener.error(unavailableException)
    }

    override fun setupPrinter(adminPin: String, secret: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun registerClient(clientId: String, adminPin: String, secret: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun unregisterClient(clientId: String, adminPin: String, secret: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun registeredClients(adminPin: String, secret: String, listener: DataListener<RegisteredClients>) {
        listener.error(unavailableException)
    }

    override fun export(adminPin: String, secret: String, listener: ExportListener) {
        // The ExportListener receives only the error; no export data is ever delivered.
        listener.error(unavailableException)
    }

    override fun changeSecret(adminPin: String, adminCurrentSecret: String, adminNewSecret: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun changeAdminPin(currentPin: String, newPin: String, secret: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun unblockClient(newPin: String, secret: String, puk: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun unblockAdmin(newPin: String, secret: String, puk: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun changePuk(currentPuk: String, newPuk: String, secret: String, listener: SuccessListener) {
        listener.error(unavailableException)
    }

    override fun factoryReset(listener: SuccessListener) {
        // factoryReset is refused like every other call, and nothing is reset.
        listener.error(unavailableException)
    }
}
