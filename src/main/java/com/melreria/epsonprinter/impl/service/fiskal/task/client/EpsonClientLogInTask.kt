/*
 * Logs a client into the TSE with its id, PIN and secret, and blocks the calling thread until the
 * outcome is known. run hands a LoginAsClientId process to the connection manager's command runner
 * and then waits on a one-shot latch. authListener releases that latch on success, on a failing
 * status or on an exception, and reports each outcome to the SuccessListener.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.process.LoginAsClientId

import java.util.concurrent.CountDownLatch

internal class EpsonClientLogInTask(
	internal val clientId: String,
	internal val clientPin: String,
	internal val secret: String,
	internal val listener: SuccessListener,
	internal val connectionManager: EpsonConnectionManager
) : FiscalTask() {

	/**
	 * Counted down once on every listener path; run waits on it, so a path that skipped countDown
	 * would leave run blocked.
	 */
	val commandExecuted = CountDownLatch(1)

	val authListener: TseCommandListener<AuthenticationResponse> = object : TseCommandListener<AuthenticationResponse> {
		override fun commandFinished(response: TseResponse<AuthenticationResponse>) {
			if (response.status() == ResponseCode.SUCCESS) {
				listener.success()
				commandExecuted.countDown()
			} else {
				listener.error(TseException(response))
				commandExecuted.countDown()
			}
		}

		override fun commandException(exception: TseException) {
			listener.error(exception)
			commandExecuted.countDown()
		}
	}

	override fun run() {
		try {
			connectionManager.fiscalCommand { commandRunner ->
				LoginAsClientId(
					clientId,
					clientPin,
					secret,
					authListener
				).start(commandRunner)
			}
			commandExecuted.await()
		} catch (e: Exception) {
			// Errors from obtaining the runner, starting the process or an interrupted wait are
			// converted by parseException and reported as an error.
			listener.error(TseException.parseException(e))
		}
	}
}
