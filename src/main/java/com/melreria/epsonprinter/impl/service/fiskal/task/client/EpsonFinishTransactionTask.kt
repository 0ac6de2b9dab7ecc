/*
 * Finishes a transaction on the printer's TSE and retries once when the device reports that it is
 * still processing. run first checks that TSE information has been persisted; if not, it reports
 * an error without contacting the device. finishTransactionRepeatable then gets a command runner
 * from the connection manager and delegates to EpsonFinishTransaction. A PROCESSING failure,
 * whether thrown as an Epos2Exception or delivered to the listener, triggers one more attempt with
 * repeatable set to false.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.impl.util.toCommandError
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.persistence.Persistence

internal class EpsonFinishTransactionTask(
	internal val transaction: TseTransaction,
	internal val listener: DataListener<FinishTransactionResponse>,
	internal val clientId: String,
	internal val persistence: Persistence,
	internal val transactionNumber: Int,
	internal val connectionManager: EpsonConnectionManager
) : FiscalTask() {

	/**
	 * repeatable is true only on the first attempt, so a second PROCESSING result reaches the
	 * listener as an error. For example: true, then PROCESSING, then a retry with false, then
	 * PROCESSING again, then listener.error.
	 */
	private fun finishTransactionRepeatable(repeatable: Boolean) {
		try {
			connectionManager.fiscalCommand { commandRunner ->
				finishTransactionCommand(
					commandRunner,
					repeatable
				)
			}
		} catch (e: Exception) {
			if (e is Epos2Exception) {
				if (repeatable && e.toCommandError() == CommandException.PROCESSING) {
					finishTransactionRepeatable(false)
					return
				}
			}
			// Any other exception, or any exception on the second attempt, is converted by
			// parseException.
			listener.error(TseException.parseException(e))
		}
	}

	override fun run() {
		val tseInformation = persistence.getTseInformation()

		if (tseInformation == null) {
			listener.error(TseException("storageInfo must be called before any commands"))
			return
		}

		finishTransactionRepeatable(true)
	}

	private fun finishTransactionCommand(commandRunner: EpsonFiscalCommandRunner, repeatable: Boolean) {
		EpsonFinishTransaction().runCommand(
			transaction,
			clientId,
			persistence,
			transactionNumber,
			commandRunner,
			object : DataListener<FinishTransactionResponse> {
				override fun error(exception: TseException) {
					if (repeatable && exception.commandException == CommandException.PROCESSING) {
						finishTransactionRepeatable(false)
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
