/*
 * Aborts one started transaction on the TSE and reports a FinishTransactionResponse with signature
 * data and QR code text. run checks for stored TSE information, then cancelTransactionRepeatable
 * opens a fiscal command session in which cancelTransactionCommand runs a FinishTransaction with
 * an aborted transaction through a Recovery, with self-test and time-update recovery enabled. A
 * PROCESSING failure leads to exactly one more attempt with repeatable false, whether it arrives
 * as an Epos2Exception thrown from the session or through commandException. Every attempt shares
 * the single commandExecuted latch, which cancelTransactionCommand awaits after starting its
 * command.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.impl.util.toCommandError
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.transactions.FinishTransaction
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.extension.zonedDateTime
import com.melreria.epsonprinter.tse.response.FinishTransactionCommandResponse
import com.melreria.epsonprinter.tse.util.Recovery
import com.melreria.epsonprinter.tse.util.persistence.Persistence
import org.threeten.bp.Instant
import java.util.concurrent.CountDownLatch

/**
 * The public commandExecuted latch is the only state shared between the first attempt and its
 * retry.
 */
class EpsonCancelTransactionTask(
        internal val transactionNumber: Int,
        internal val listener: DataListener<FinishTransactionResponse>,
        internal val clientId: String,
        internal val persistence: Persistence,
        internal val connectionManager: EpsonConnectionManager): FiscalTask() {

    /**
     * Counted down at most once in the flows shown; after that, every await on it returns at once.
     */
    val commandExecuted = CountDownLatch(1)

    /**
     * Thrown failures that are not retried are reported here and release the latch, so no waiting
     * attempt stays blocked.
     */
    private fun cancelTransactionRepeatable(repeatable: Boolean) {
        try {
            connectionManager.fiscalCommand {
                cancelTransactionCommand(it, repeatable)
            }
        } catch (e: Exception) {
            // retry once while the printer is still busy processing
            if(e is Epos2Exception && repeatable && e.toCommandError() == CommandException.PROCESSING) {
                cancelTransactionRepeatable(false)
            } else {
                listener.error(TseException.parseException(e))
                commandExecuted.countDown()
            }
        }
    }

    override fun run() {
        // Without stored TSE information nothing is sent, and the latch is left untouched.
        if(persistence.getTseInformation() == null) {
            listener.error(TseException("storageInfo must be called before any commands"))
            return
        }

        cancelTransactionRepeatable(true)
    }

    private fun cancelTransactionCommand(commandRunner: EpsonFiscalCommandRunner, repeatable: Boolean) {
        // A new aborted transaction is created per attempt, so the uniqueId reported is the one
        // from the attempt that succeeded.
        val tseTransaction = TseTransaction.abortedTransaction()

        Recovery.Builder<FinishTransactionCommandResponse>()
                .commandRunner(commandRunner)
                .command(FinishTransaction(clientId, transactionNumber, tseTransaction))
                .recoverSelfTest()
                .recoverUpdateTime(clientId)
                .listener(
                        object : TseCommandListener<FinishTransactionCommandResponse> {
                            override fun commandFinished(response: TseResponse<FinishTransactionCommandResponse>) {
                                // A non-success status, or success with no data, is reported as an
                                // error.
                                if (response.status() != ResponseCode.SUCCESS || response.data == null) {
                                    listener.error(TseException(response))
                                } else {
                                    // The start time comes from the stored started-transaction
                                    // record; without one it falls back to the finish log time, so
                                    // start and end time are then equal.
                                    val startTime = persistence.getStartedTransaction(transactionNumber)?.startTime ?: response.data.logTime()
                                    // The stored record is removed only after a successful finish,
                                    // so a failed abort leaves it in persistence.
                                    persistence.removeStartedTransaction(transactionNumber)
                                    val transactionResponse = FinishTransactionResponse(
                                            uniqueId = tseTransaction.uniqueId,
                                            startTime = startTime.zonedDateTime(),
                                            endTime = response.data.logTime().zonedDateTime(),
                                            signature = response.data.signature,
                                            signatureCounter = response.data.signatureCounter,
                                            transactionNumber = transactionNumber,
                                            qrCode = qrCode(clientId, transactionNumber, tseTransaction, startTime, response.data)
                                    )
                                    listener.success(transactionResponse)
                                }
                                commandExecuted.countDown()
                            }

                            // On a first PROCESSING exception the latch is not counted down here;
                            // the new attempt releases it instead.
                            override fun commandException(exception: TseException) {
                                if (repeatable && exception.commandException == CommandException.PROCESSING) {
                                    // This call runs a second session and waits on the same latch,
                                    // which that attempt counts down.
                                    cancelTransactionRepeatable(false)
                                } else {
                                    listener.error(exception)
                                    commandExecuted.countDown()
                                }
                            }
                        }
                )
                .build()
                .run()
        // Blocks until a success, an error or the retry's outcome counts the latch down.
        commandExecuted.await()
    }

    private fun qrCode(clientId: String,
                       transactionNumber: Int,
                       transaction: TseTransaction,
                       startLogTime: Instant,
                       finishTransactionResponse: FinishTransactionCommandResponse): String {
        // When TSE information is no longer stored, an empty string is returned and no QR text is
        // built.
        val tseInfo = persistence.getTseInformation() ?: return ""
        // Combines the client, transaction number, both log times, the signature and counter with
        // the stored algorithm, time format and public key.
        return transaction.qrCode(
                clientId,
                transactionNumber,
                startLogTime,
                finishTransactionResponse.logTime(),
                finishTransactionResponse.signature,
                tseInfo.signatureAlgorithm,
                finishTransactionResponse.signatureCounter,
                tseInfo.logTimeFormat,
                tseInfo.publicKey)
    }
}
