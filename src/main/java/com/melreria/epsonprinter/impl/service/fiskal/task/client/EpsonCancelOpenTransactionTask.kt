/*
 * Aborts every started transaction of one client on the TSE, except the numbers listed in
 * transactionNumbersNotToClose, and reports the finish responses as one list. run first needs
 * stored TSE information, then opens a fiscal command session that fetches the started transaction
 * numbers and waits on a latch for that reply. Each remaining number is then aborted in turn, with
 * a fresh latch per transaction, so only one abort is in flight on the command runner at a time. A
 * failed abort is logged and skipped, so listener.success receives only the aborts that succeeded,
 * possibly an empty list.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.transactions.GetStartedTransactionList
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.response.StartedTransactionsCommandResponse
import com.melreria.epsonprinter.tse.util.persistence.Persistence
import java.util.concurrent.CountDownLatch

/**
 * Blocks its calling thread in run until every abort has finished.
 */
class EpsonCancelOpenTransactionTask(
        internal val clientId: String,
        internal val transactionNumbersNotToClose: List<Int>,
        internal val listener: DataListener<List<FinishTransactionResponse>>,
        internal val persistence: Persistence,
        internal val connectionManager: EpsonConnectionManager): FiscalTask() {

    override fun run() {
        // Without stored TSE information no command is sent and only listener.error is called.
        if(persistence.getTseInformation() == null) {
            listener.error(TseException("storageInfo must be called before any commands"))
            return
        }

        try {
            connectionManager.fiscalCommand {
                getOpenTransactionsCommand(it)
            }
        } catch (e: Exception) {
            // Any exception leaving the session is converted with TseException.parseException and
            // reported as an error.
            listener.error(TseException.parseException(e))
        }
    }

    private fun getOpenTransactionsCommand(commandRunner: EpsonFiscalCommandRunner) {
        // Both callbacks count this latch down, so the await below returns on success, on a failed
        // status and on an exception.
        val openTransactionsExecuted = CountDownLatch(1)
        var openTransactions: List<Int>? = null

        commandRunner.runCommand(
                TseCommandRequest(
                        GetStartedTransactionList(clientId),
                        object : TseCommandListener<StartedTransactionsCommandResponse> {
                            override fun commandFinished(response: TseResponse<StartedTransactionsCommandResponse>) {
                                // A success status with no data is treated as a failure.
                                if (response.status() == ResponseCode.SUCCESS && response.data != null) {
                                    openTransactions = response.data.startedTransactionNumberList.toList()
                                } else {
                                    listener.error(TseException(response))
                                }
                                openTransactionsExecuted.countDown()
                            }

                            override fun commandException(exception: TseException) {
                                listener.error(exception)
                                openTransactionsExecuted.countDown()
                            }
                        }
                )
        )
        // Waits here so that openTransactions is set, or left null after an error, before it is
        // read.
        openTransactionsExecuted.await()

        // Null means the list request failed and listener.error was already called, so the method
        // returns without success. Example: open [3, 5, 7] and not-to-close [5] leave [3, 7] to
        // abort.
        val transactionsToClose = openTransactions?.filter { transactionNumbersNotToClose.contains(it).not() } ?: return

        val responses = mutableListOf<FinishTransactionResponse>()
        transactionsToClose.forEach { transactionNumber ->
            val closeExecuted = CountDownLatch(1)
            cancelTransactionCommand(
                    transactionNumber = transactionNumber,
                    commandRunner = commandRunner,
                    repeatable = true,
                    listener = object : DataListener<FinishTransactionResponse> {
                        override fun error(exception: TseException) {
                            // A failing logger is swallowed so that countDown below still runs and
                            // the loop cannot stall.
                            try {
                                commandRunner.logger?.log(
                                        LogType.FISCAL_COMMAND_STATE,
                                        "EpsonCancelOpenTransactionTask - cancelTransaction failed: " + "responseCode: ${exception.responseCode} - message: ${exception.message} - " +
                                                "error: ${exception.error} - commandException: ${exception.commandException}"
                                )
                            } catch (e: Exception) {}
                            closeExecuted.countDown()
                        }

                        override fun success(response: FinishTransactionResponse) {
                            responses.add(response)
                            closeExecuted.countDown()
                        }
                    }
            )
            // Waiting per transaction keeps the aborts sequential and keeps responses in the order
            // of the open list.
            closeExecuted.await()
        }

        // Called even when some or all aborts failed; the missing entries show only in the log.
        listener.success(responses)
    }

    /**
     * Called first with repeatable true; a PROCESSING error triggers one more call with false, so
     * there are at most two attempts, and only the final attempt's outcome reaches the given
     * listener.
     */
    private fun cancelTransactionCommand(transactionNumber: Int, commandRunner: EpsonFiscalCommandRunner, repeatable: Boolean, listener: DataListener<FinishTransactionResponse>) {
        // Each attempt finishes the transaction number as an aborted transaction through a new
        // EpsonFinishTransaction.
        EpsonFinishTransaction().runCommand(
                TseTransaction.abortedTransaction(),
                clientId,
                persistence,
                transactionNumber,
                commandRunner,
                object : DataListener<FinishTransactionResponse> {
                    override fun error(exception: TseException) {
                        // retry once while the TSE is still busy processing
                        if (repeatable && exception.commandException == CommandException.PROCESSING) {
                            cancelTransactionCommand(transactionNumber, commandRunner, false, listener)
                        } else {
                            listener.error(exception)
                        }
                    }

                    override fun success(response: FinishTransactionResponse) {
                        listener.success(response)
                    }
                }
        )
    }
}
