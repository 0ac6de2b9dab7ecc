/*
 * Runs the FinishTransaction command for one client and transaction number, and turns the TSE's
 * answer into a FinishTransactionResponse. runCommand wraps the command in a Recovery built with
 * self-test and time-update recovery and runs it on the given runner. It then blocks on a latch
 * until the listener has reported success or an error. On success it takes the start time from the
 * persisted started transaction and removes that entry. It then builds the QR code string from the
 * persisted TSE information.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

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
import com.melreria.epsonprinter.tse.util.persistence.IdentifyingTseInfo
import com.melreria.epsonprinter.tse.util.persistence.Persistence

import java.util.concurrent.CountDownLatch

import org.threeten.bp.Instant

internal class EpsonFinishTransaction {
	fun runCommand(
		transaction: TseTransaction,
		clientId: String,
		persistence: Persistence,
		transactionNumber: Int,
		commandRunner: EpsonFiscalCommandRunner,
		listener: DataListener<FinishTransactionResponse>
	) {
		// The caller's thread waits on this latch, so runCommand returns only after the listener
		// has fired.
		val finishTransactionExecuted = CountDownLatch(1)

		Recovery.Builder<FinishTransactionCommandResponse>()
			.commandRunner(commandRunner)
			.command(
				FinishTransaction(
					clientId,
					transactionNumber,
					transaction
				)
			)
			.recoverSelfTest()
			.recoverUpdateTime(clientId)
			.listener(object :
				TseCommandListener<FinishTransactionCommandResponse> {
				override fun commandFinished(response: TseResponse<FinishTransactionCommandResponse>) {
					// A success status without data is treated as an error, because every response
					// field below is read from data.
					if (response.status() == ResponseCode.SUCCESS && response.data != null) {
						val startedTransaction =
							persistence.getStartedTransaction(transactionNumber)

						persistence.removeStartedTransaction(transactionNumber)

						// Falls back to the finish log time when no started transaction was
						// persisted, so start and finish time are then equal.
						val startTime =
							startedTransaction?.startTime ?: response.data.logTime()

						val res = FinishTransactionResponse(
							transaction.uniqueId,
							startTime.zonedDateTime(),
							response.data.logTime().zonedDateTime(),
							response.data.signature,
							response.data.signatureCounter,
							transactionNumber,
							qrCode(
								persistence,
								transaction,
								clientId,
								transactionNumber,
								startTime,
								response.data
							)
						)

						listener.success(res)

						finishTransactionExecuted.countDown()
						// Returns early so the error path below is not also taken.
						return
					}

					listener.error(TseException(response))

					finishTransactionExecuted.countDown()
				}

				override fun commandException(exception: TseException) {
					listener.error(exception)

					finishTransactionExecuted.countDown()
				}
			})
			.build().run()

		finishTransactionExecuted.await()
	}

	private fun qrCode(
		persistence: Persistence,
		transaction: TseTransaction,
		clientId: String,
		transactionNumber: Int,
		startTime: Instant,
		finishedTransaction: FinishTransactionCommandResponse
	): String {
		val tseInformation: IdentifyingTseInfo? =
			persistence.getTseInformation()

		// Without persisted TSE information no QR code can be built, so an empty string is
		// returned instead.
		if (tseInformation == null) {
			return ""
		}

		// Combines the transaction's own data with the finish log time, signature and counter from
		// the TSE, and with the stored algorithm, log time format and public key.
		return transaction.qrCode(
			clientId,
			transactionNumber,
			startTime,
			finishedTransaction.logTime(),
			finishedTransaction.signature,
			tseInformation.signatureAlgorithm,
			finishedTransaction.signatureCounter,
			tseInformation.logTimeFormat,
			tseInformation.publicKey
		)
	}
}
