/*
 * Turns each FiscalService call into an Epson task object and hands it to the shared CommandQueue
 * instead of running it here. Every method therefore returns at once, and its outcome arrives
 * later through the listener it was given. The connection manager goes into every task. The
 * Android persistence goes only into the tasks for info, starting, finishing and cancelling
 * transactions, cancelling open transactions, both unblocks and the PUK change. When the queued
 * work runs, and in what order, is up to the queue, not this class.
 */
package com.melreria.epsonprinter.impl.service.fiskal

import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.impl.CommandQueue
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.EpsonInfoTask
import com.melreria.epsonprinter.impl.service.fiskal.task.EpsonSetUpTask
import com.melreria.epsonprinter.impl.service.fiskal.task.admin.EpsonChangeSecretTask
import com.melreria.epsonprinter.impl.service.fiskal.task.admin.EpsonExportTask
import com.melreria.epsonprinter.impl.service.fiskal.task.admin.EpsonRegisterClientTask
import com.melreria.epsonprinter.impl.service.fiskal.task.admin.EpsonRegisteredClientsTask
import com.melreria.epsonprinter.impl.service.fiskal.task.admin.EpsonSetUpForPrinter
import com.melreria.epsonprinter.impl.service.fiskal.task.admin.EpsonUnregisterClientTask
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonCancelOpenTransactionTask
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonCancelTransactionTask
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonClientLogInTask
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonClientLogOutTask
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonFinishTransactionTask
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonOpenTransactionsTask
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonStartTransactionTask
import com.melreria.epsonprinter.impl.service.fiskal.task.development.EpsonFactoryResetTask
import com.melreria.epsonprinter.impl.service.fiskal.task.host.EpsonChangePinForAdminTask
import com.melreria.epsonprinter.impl.service.fiskal.task.host.EpsonChangePinForTimeAdminTask
import com.melreria.epsonprinter.impl.service.fiskal.task.host.EpsonChangePukTask
import com.melreria.epsonprinter.impl.service.fiskal.task.host.EpsonUnblockAdminTask
import com.melreria.epsonprinter.impl.service.fiskal.task.host.EpsonUnblockTimeAdminTask
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.RegisteredClients
import com.melreria.epsonprinter.tse.api.output_data.StartTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.epsonprinter.tse.util.persistence.AndroidPersistence

/**
 * Keeps no state beyond the three collaborators, which all the tasks it creates share. When two
 * steps depend on each other, such as logging a client in before starting a transaction, this
 * class does nothing to link them: both calls only enqueue and return.
 */
class EpsonFiscalService(
    private val persistence: AndroidPersistence,
    private val connectionManager: EpsonConnectionManager,
    private val commandQueue: CommandQueue
) : FiscalService {

    /**
     * The info task receives persistence as well as the connection, unlike setup below.
     */
    override fun getInfo(listener: DataListener<TseInformation>) {
        commandQueue.queue(EpsonInfoTask(persistence, connectionManager, listener))
    }

    /**
     * The PUK and both PINs pass through unchanged. No check for empty or malformed values happens
     * at this layer, so any validation is left to the task.
     */
    override fun setup(puk: String, adminPin: String, clientPin: String, listener: DataListener<String>) {
        commandQueue.queue(EpsonSetUpTask(puk, adminPin, clientPin, listener, connectionManager))
    }

    /**
     * Named arguments keep clientId, clientPin and secret from being swapped. All three are
     * strings, so a positional mix-up would still compile.
     */
    override fun loginClient(clientId: String, clientPin: String, secret: String, listener: SuccessListener) {
        commandQueue.queue(EpsonClientLogInTask(
            clientId = clientId, clientPin = clientPin, secret = secret, listener = listener,
            connectionManager = connectionManager))
    }

    override fun logoutClient(clientId: String, listener: SuccessListener) {
        commandQueue.queue(EpsonClientLogOutTask(clientId, listener, connectionManager))
    }

    override fun startTransaction(
        transaction: TseTransaction,
        clientId: String,
        listener: DataListener<StartTransactionResponse>
    ) {
        // The task takes the listener before clientId, which is the reverse of this method's
        // signature.
        commandQueue.queue(EpsonStartTransactionTask(transaction, listener, clientId, persistence, connectionManager))
    }

    override fun finishTransaction(
        transaction: TseTransaction,
        clientId: String,
        transactionNumber: Int,
        listener: DataListener<FinishTransactionResponse>
    ) {
        // transactionNumber sits between persistence and connectionManager in the task
        // constructor, not next to clientId as in the signature above.
        commandQueue.queue(EpsonFinishTransactionTask(transaction, listener, clientId,
            persistence, transactionNumber, connectionManager))
    }

    override fun cancelTransaction(
        clientId: String,
        transactionNumber: Int,
        listener: DataListener<FinishTransactionResponse>
    ) {
        // Cancelling reports through the same FinishTransactionResponse listener type as
        // finishing.
        commandQueue.queue(EpsonCancelTransactionTask(transactionNumber, listener, clientId, persistence, connectionManager))
    }

    override fun openTransactions(clientId: String, listener: DataListener<List<Int>>) {
        commandQueue.queue(EpsonOpenTransactionsTask(clientId, listener, connectionManager))
    }

    /**
     * transactionsNotToClose is forwarded exactly as given. What an empty list means is decided by
     * the task, and the results come back as a list of FinishTransactionResponse.
     */
    override fun cancelOpenTransactions(
        clientId: String,
        transactionsNotToClose: List<Int>,
        listener: DataListener<List<FinishTransactionResponse>>
    ) {
        commandQueue.queue(EpsonCancelOpenTransactionTask(clientId, transactionsNotToClose,
            listener, persistence, connectionManager))
    }

    /**
     * From here through changeSecret, each admin call takes the admin PIN and secret as arguments.
     * Nothing is cached in this service between calls.
     */
    override fun setupPrinter(adminPin: String, secret: String, listener: SuccessListener) {
        commandQueue.queue(EpsonSetUpForPrinter(listener, adminPin, secret, connectionManager))
    }

    override fun registerClient(clientId: String, adminPin: String, secret: String, listener: SuccessListener) {
        commandQueue.queue(EpsonRegisterClientTask(clientId, listener, adminPin, secret, connectionManager))
    }

    override fun unregisterClient(clientId: String, adminPin: String, secret: String, listener: SuccessListener) {
        commandQueue.queue(EpsonUnregisterClientTask(clientId, listener, adminPin, secret, connectionManager))
    }

    override fun registeredClients(adminPin: String, secret: String, listener: DataListener<RegisteredClients>) {
        commandQueue.queue(EpsonRegisteredClientsTask(listener, adminPin, secret, connectionManager))
    }

    override fun export(adminPin: String, secret: String, listener: ExportListener) {
        commandQueue.queue(EpsonExportTask(listener, adminPin, secret, connectionManager))
    }

    /**
     * Positional order is easy to get wrong here. The task takes the new secret first and the
     * current secret last, with the listener and admin PIN in between. All three secrets and the
     * PIN are strings, so a swap would still compile.
     */
    override fun changeSecret(adminPin: String, adminCurrentSecret: String, adminNewSecret: String, listener: SuccessListener) {
        commandQueue.queue(
            EpsonChangeSecretTask(
                adminNewSecret, listener, adminPin,
                adminCurrentSecret, connectionManager
            )
        )
    }

    /**
     * unblockClient queues EpsonUnblockTimeAdminTask. Named arguments keep the three strings
     * newPin, secret and puk from being swapped.
     */
    override fun unblockClient(newPin: String, secret: String, puk: String, listener: SuccessListener) {
        commandQueue.queue(
            EpsonUnblockTimeAdminTask(newPin = newPin, secret = secret,
                puk = puk, listener = listener, connectionManager = connectionManager, persistence = persistence)
        )
    }

    override fun unblockAdmin(newPin: String, secret: String, puk: String, listener: SuccessListener) {
        commandQueue.queue(
            EpsonUnblockAdminTask(newPin = newPin, secret = secret,
                puk = puk, listener = listener, connectionManager = connectionManager, persistence = persistence))
    }

    /**
     * Unlike the two PIN changes below, the PUK change also receives persistence.
     */
    override fun changePuk(currentPuk: String, newPuk: String, secret: String, listener: SuccessListener) {
        commandQueue.queue(EpsonChangePukTask(currentPuk, newPuk, secret, listener,
            connectionManager, persistence))
    }

    override fun changeAdminPin(currentPin: String, newPin: String, secret: String, listener: SuccessListener) {
        commandQueue.queue(EpsonChangePinForAdminTask(currentPin, newPin, secret, listener, connectionManager))
    }

    /**
     * changeClientPin queues EpsonChangePinForTimeAdminTask. currentPin, newPin, clientId and
     * secret are four positional strings, so their order must match the task's constructor
     * exactly.
     */
    override fun changeClientPin(currentPin: String, newPin: String, clientId: String, secret: String, listener: SuccessListener) {
        commandQueue.queue(EpsonChangePinForTimeAdminTask(currentPin, newPin, clientId, secret, listener, connectionManager))
    }

    /**
     * Queued like every other call; only the listener and the connection reach the task.
     */
    override fun factoryReset(listener: SuccessListener) {
        commandQueue.queue(EpsonFactoryResetTask(listener, connectionManager))
    }
}
