/*
 * Logs a client out by running a LogOutForTimeAdmin command for its id, and blocks until the
 * command reports back. The latch is created inside run, so each call waits only for its own
 * command. The anonymous listener turns a SUCCESS status into success(), and any other status or
 * an exception into error(). It counts down in every case.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.authentication.LogOutForTimeAdmin

import java.util.concurrent.CountDownLatch

internal class EpsonClientLogOutTask(
	internal val clientId: String,
	internal val listener: SuccessListener,
	internal val connectionManager: EpsonConnectionManager
) : FiscalTask() {

	override fun run() {
		try {
			val commandExecuted = CountDownLatch(1)
			connectionManager.fiscalCommand { commandRunner ->
				val request =
					TseCommandRequest(
						LogOutForTimeAdmin(clientId),
						object : TseCommandListener<Unit> {
							override fun commandFinished(response: TseResponse<Unit>) {
								if (response.status() == ResponseCode.SUCCESS) {
									listener.success()
								} else {
									listener.error(TseException(response))
								}

								// Placed after both status branches, so the waiting run returns
								// whatever the status was.
								commandExecuted.countDown()
							}

							override fun commandException(exception: TseException) {
								listener.error(exception)
								commandExecuted.countDown()
							}
						}
					)

				commandRunner.runCommand(
					request
				)
			}
			commandExecuted.await()
		} catch (e: Exception) {
			// Failures raised by fiscalCommand or by the await are reported once, converted
			// through parseException.
			listener.error(TseException.parseException(e))
		}
	}
}
