/*
 * Starts a single TSE transaction for a client, records it in persistence and reports the device's
 * start data to the caller. run first requires stored TSE information; with it,
 * startTransactionRepeatable opens a fiscal session, and startTransactionCommand runs
 * StartTransaction through a Recovery and waits on the shared latch. A PROCESSING result, whether
 * thrown as an Epos2Exception or delivered to commandException, leads to one more attempt with
 * repeatable set to false. Each terminal path calls the listener and counts the latch down.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.StartedTransaction
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.impl.util.toCommandError
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.StartTransactionResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.transactions.StartTransaction
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.extension.zonedDateTime
import com.melreria.epsonprinter.tse.response.StartTransactionCommandResponse
import com.melreria.epsonprinter.tse.util.Recovery
import com.melreria.epsonprinter.tse.util.persistence.Persistence

import java.util.concurrent.CountDownLatch

internal class EpsonStartTransactionTask(
    internal val transaction: TseTransaction,
    internal val listener: DataListener<StartTransactionResponse>,
    internal val clientId: String,
    internal val persistence: Persistence,
    internal val connectionManager: EpsonConnectionManager
) : FiscalTask() {

    /**
     * Shared by the first attempt and its retry, so the retry's countDown also releases the await
     * of the attempt that started it.
     */
    val commandExecuted: CountDownLatch = CountDownLatch(1)

    override fun run() {
        persistence.getTseInformation()?.let {
            startTransactionRepeatable(true)
        } ?: run {
            // Without stored TSE information no command is sent and the latch is left untouched,
            // as nothing waits on it in this branch.
            listener.error(TseException("storageInfo must be called before any commands"))
        }
    }

    // Retries once when the device reports that it is still processing
    private fun startTransactionRepeatable(repeatable: Boolean) {
        try {
            connectionManager.fiscalCommand { commandRunner ->
                startTransactionCommand(commandRunner, repeatable)
            }
        } catch (e: Exception) {
            // Example: the first call (repeatable = true) fails with PROCESSING and retries with
            // false; if that retry fails the same way, this condition is false and the error goes
            // to the listener.
            if (e is Epos2Exception && repeatable && e.toCommandError() == CommandException.PROCESSING) {
                startTransactionRepeatable(false)
            } else {
                listener.error(TseException.parseException(e))
                commandExecuted.countDown()
            }
        }
    }

    private fun startTransactionCommand(commandRunner: EpsonFiscalCommandRunner, repeatable: Boolean) {
        Recovery.Builder<StartTransactionCommandResponse>()
            .commandRunner(commandRunner)
            .command(StartTransaction(clientId))
            .recoverSelfTest()
            .recoverUpdateTime(clientId)
            .listener(object : TseCommandListener<StartTransactionCommandResponse> {
                override fun commandFinished(response: TseResponse<StartTransactionCommandResponse>) {
                    if (response.status() == ResponseCode.SUCCESS && response.data != null) {
                        val startResponse = response.data!!
                        // The started transaction is written to persistence before the listener is
                        // told of success.
                        persistence.addStartedTransaction(
                            StartedTransaction(startResponse.transactionNumber, startResponse.logTime())
                        )
                        listener.success(
                            StartTransactionResponse(
                                transaction.uniqueId,
                                startResponse.logTime().zonedDateTime(),
                                startResponse.signature,
                                startResponse.signatureCounter,
                                startResponse.transactionNumber
                            )
                        )
                        commandExecuted.countDown()
                    } else {
                        listener.error(TseException(response))
                        commandExecuted.countDown()
                    }
                }

                override fun commandException(exception: TseException) {
                    if (repeatable && exception.commandException == CommandException.PROCESSING) {
                        // The retry runs inside this callback and opens a nested session; no
                        // countDown here, because the retry's own paths release the shared latch.
                        startTransactionRepeatable(false)
                    } else {
                        listener.error(exception)
                        commandExecuted.countDown()
                    }
                }

            }).build().run()

        commandExecuted.await()
    }
}
