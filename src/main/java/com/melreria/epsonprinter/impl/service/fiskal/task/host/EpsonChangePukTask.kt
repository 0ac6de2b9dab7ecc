/*
 * Changes the TSE PUK inside a host session provided by EpsonHostCommandTask. The subclass runs
 * the ChangePuk command through Recovery with self-test recovery and reports the result to the
 * SuccessListener. Unlike the PIN tasks, building and running the command sit inside a try/catch.
 * As a result, a synchronous exception still reaches the listener and still calls commandFinished,
 * which lets the base class deauthenticate the host and release its latch.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.host

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.ChangePukResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.ChangePuk
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery
import com.melreria.epsonprinter.tse.util.persistence.Persistence

class EpsonChangePukTask(
    internal val currentPuk: String,
    internal val newPuk: String,
    secret: String,
    internal val listener: SuccessListener,
    connectionManager: EpsonConnectionManager,
    persistence: Persistence
) : EpsonHostCommandTask(secret, connectionManager, persistence) {

    override fun runCommandAsHost(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        try {
            // Builds the command inside the try, so an exception thrown while constructing it is
            // caught below as well.
            val command = ChangePuk(currentPuk, newPuk)
            Recovery
                .Builder<ChangePukResponse>()
                .commandRunner(commandRunner)
                .command(command)
                .listener(object : TseCommandListener<ChangePukResponse> {
                    override fun commandFinished(response: TseResponse<ChangePukResponse>) {
                        if (response.status() == ResponseCode.SUCCESS) {
                            listener.success()
                        } else {
                            listener.error(TseException(response))
                        }
                        // Called after the listener on the status path, which starts the base
                        // class's DeauthenticateHost step.
                        commandFinished()
                    }

                    override fun commandException(exception: TseException) {
                        listener.error(exception)
                        commandFinished()
                    }
                })
                .recoverSelfTest()
                .build()
                .run()
        } catch (e: Exception) {
            // Handles exceptions thrown synchronously while building or running the command,
            // before any listener callback has fired.
            listener.error(TseException.parseException(e))
            // Without this call, EpsonHostCommandTask would never send DeauthenticateHost or count
            // down its latch, and its run() would block forever.
            commandFinished()
        }
    }

    /**
     * Login failures and outer exceptions from the base class end up at the same listener as
     * command errors.
     */
    override fun hostLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
