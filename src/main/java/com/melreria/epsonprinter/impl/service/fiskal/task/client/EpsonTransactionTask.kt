/*
 * Performs a complete TSE transaction in one fiscal session: StartTransaction, then
 * FinishTransaction with the caller's transaction data, and reports the signed result together
 * with a receipt QR code payload. run requires stored TSE information, performTransaction opens
 * the session, and runCommand runs the start through a Recovery and blocks on the latch. A
 * successful start calls finishTransaction from inside the start callback with the same command
 * runner, so the finish runs before the latch can be released. A PROCESSING result on the start
 * leads to one more attempt, while a failed finish is reported without retry.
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
import com.melreria.epsonprinter.tse.api.input_data.TseTransactionType
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.transactions.FinishTransaction
import com.melreria.epsonprinter.tse.command.transactions.StartTransaction
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.extension.offsetDateTime
import com.melreria.epsonprinter.tse.extension.zonedDateTime
import com.melreria.epsonprinter.tse.response.FinishTransactionCommandResponse
import com.melreria.epsonprinter.tse.response.StartTransactionCommandResponse
import com.melreria.epsonprinter.tse.util.Recovery
import com.melreria.epsonprinter.tse.util.persistence.Persistence

import java.util.concurrent.CountDownLatch

import org.threeten.bp.Instant

internal class EpsonTransactionTask(
    private val transaction: TseTransaction,
    private val listener: DataListener<FinishTransactionResponse>,
    private val clientId: String,
    private val persistence: Persistence,
    private val connectionManager: EpsonConnectionManager
) : FiscalTask() {

    /**
     * Covers the whole start-plus-finish sequence; only terminal paths count it down: a failed
     * start, a caught session exception or a finish callback.
     */
    val commandExecuted: CountDownLatch = CountDownLatch(1)

    override fun run() {
        persistence.getTseInformation()?.let {
            performTransaction(true)
        } ?: run {
            listener.error(TseException("storageInfo must be called before any commands"))
        }
    }

    // Retries once when the device reports that it is still processing
    private fun performTransaction(repeatable: Boolean) {
        try {
            connectionManager.fiscalCommand { commandRunner ->
                runCommand(commandRunner, repeatable)
            }
        } catch (e: Exception) {
            // A retry restarts from StartTransaction with repeatable false, so a second PROCESSING
            // result is reported instead of retried.
            if (e is Epos2Exception && repeatable && e.toCommandError() == CommandException.PROCESSING) {
                performTransaction(false)
            } else {
                listener.error(TseException.parseException(e))
                commandExecuted.countDown()
            }
        }
    }

    private fun runCommand(commandRunner: EpsonFiscalCommandRunner, repeatable: Boolean) {
        Recovery.Builder<StartTransactionCommandResponse>()
            .commandRunner(commandRunner)
            .command(StartTransaction(clientId))
            .recoverSelfTest()
            .recoverUpdateTime(clientId)
            .listener(object : TseCommandListener<StartTransactionCommandResponse> {
                override fun commandFinished(response: TseResponse<StartTransactionCommandResponse>) {
                    if (response.status() == ResponseCode.SUCCESS && response.data != null) {
                        // No countDown here: the latch stays closed until finishTransaction's
                        // listener reports, and the start response is passed on because its
                        // transaction number and log time feed both the finish command and the
                        // result.
                        finishTransaction(commandRunner, response.data!!)
                    } else {
                        listener.error(TseException(response))
                        commandExecuted.countDown()
                    }
                }

                override fun commandException(exception: TseException) {
                    if (repeatable && exception.commandException == CommandException.PROCESSING) {
                        // Retrying calls performTransaction from inside this callback, so a new
                        // session is opened while the current lambda is still running; the retry's
                        // own paths release the shared latch.
                        performTransaction(false)
                    } else {
                        listener.error(exception)
                        commandExecuted.countDown()
                    }
                }

            }).build().run()

        // Returns only after the finish result or an error has been reported, since
        // finishTransaction itself never waits.
        commandExecuted.await()
    }

    private fun finishTransaction(
        commandRunner: EpsonFiscalCommandRunner,
        startTransactionResponse: StartTransactionCommandResponse
    ) {
        // The start response's transaction number links this finish to that start; in this
        // sequence nothing is added to persistence as a started transaction.
        Recovery.Builder<FinishTransactionCommandResponse>()
            .commandRunner(commandRunner)
            .command(
                FinishTransaction(
                    clientId,
                    startTransactionResponse.transactionNumber,
                    transaction
                )
            )
            .recoverSelfTest()
            .recoverUpdateTime(clientId)
            .listener(object : TseCommandListener<FinishTransactionCommandResponse> {
                override fun commandFinished(response: TseResponse<FinishTransactionCommandResponse>) {
                    if (response.status() == ResponseCode.SUCCESS && response.data != null) {
                        // The reported start time comes from the start response. The end time,
                        // signature and signature counter are taken from the finish response.
                        val transactionNumber = startTransactionResponse.transactionNumber
                        val startedTransactionTime = startTransactionResponse.logTime()
                        val finishTransactionSignature = response.data!!.signature
                        val signatureCounter = response.data!!.signatureCounter
                        val finishedTransactionTime = response.data!!.logTime()
                        // The QR payload uses the finish response's signature and signature
                        // counter, as the FinishTransactionResponse below does.
                        val qrCode = qrCode(
                            clientId = clientId,
                            tseTransaction = transaction,
                            transactionNumber = startTransactionResponse.transactionNumber,
                            startTime = startedTransactionTime,
                            finishedTransaction = response.data!!
                        )
                        // From here on the name response refers to the outgoing result, not the
                        // device response, so device data must be read before this line.
                        val response = FinishTransactionResponse(
                            transaction.uniqueId,
                            startedTransactionTime.zonedDateTime(),
                            finishedTransactionTime.zonedDateTime(),
                            finishTransactionSignature,
                            signatureCounter,
                            transactionNumber,
                            qrCode
                        )
                        listener.success(response)
                        commandExecuted.countDown()
                    } else {
                        listener.error(TseException(response))
                        commandExecuted.countDown()
                    }
                }

                // Unlike the start, the finish has no PROCESSING retry; every exception goes
                // straight to the listener.
                override fun commandException(exception: TseException) {
                    listener.error(exception)
                    commandExecuted.countDown()
                }

            }).build().run()
    }

    // Builds the semicolon-separated receipt QR code payload
    private fun qrCode(
        clientId: String,
        tseTransaction: TseTransaction,
        transactionNumber: Int,
        startTime: Instant,
        finishedTransaction: FinishTransactionCommandResponse
    ): String {
        // Returns an empty payload when no TSE information is stored; run checks the same value
        // before any command is sent.
        val tseInformation = persistence.getTseInformation() ?: return ""
        val processType = tseTransaction.type.encodedProcessType
        val processData: String = when (tseTransaction.type) {
            // For OTHER the process data field is empty, giving two adjacent semicolons after the
            // process type, e.g. V0;<clientId>;<processType>;;<transactionNumber>;...
            TseTransactionType.OTHER -> ""
            else -> tseTransaction.toEncodedData()
        }

        val signatureCounter = finishedTransaction.signatureCounter

        // This local string shadows the startTime parameter; both times use the string form of the
        // offsetDateTime() extension result.
        val startTime = startTime.offsetDateTime().toString()
        val endTime = finishedTransaction.logTime().offsetDateTime().toString()

        val signatureAlgorithm = tseInformation.signatureAlgorithm
        val logTimeFormat = tseInformation.logTimeFormat
        val signature = finishedTransaction.signature
        val publicKey = tseInformation.publicKey

        // Twelve fields in fixed order, separated by eleven semicolons: the literal V0, client id,
        // process type, process data, transaction number, signature counter, start and end time,
        // then signature algorithm, log time format, signature and public key.
        return "V0;$clientId;$processType;$processData;$transactionNumber;$signatureCounter;$startTime;$endTime;" +
                "$signatureAlgorithm;$logTimeFormat;$signature;$publicKey"
    }
}
