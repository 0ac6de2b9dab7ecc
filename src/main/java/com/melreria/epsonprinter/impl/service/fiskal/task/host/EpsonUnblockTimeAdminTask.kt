/*
 * Runs the UnblockTimeAdmin command with the new PIN and the PUK as a host command and turns the
 * result into a success or error call on a SuccessListener. The structure matches the admin
 * unblock task: EpsonHostCommandTask takes the secret, connection manager and persistence, and
 * this class fills in runCommandAsHost and hostLoginFailed. The only difference is the command
 * object.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.host

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.UnblockResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.UnblockTimeAdmin
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery
import com.melreria.epsonprinter.tse.util.persistence.Persistence

class EpsonUnblockTimeAdminTask(
    internal val newPin: String,
    secret: String,
    internal val puk: String,
    internal val listener: SuccessListener,
    connectionManager: EpsonConnectionManager,
    persistence: Persistence
) : EpsonHostCommandTask(secret, connectionManager, persistence) {

    override fun runCommandAsHost(
        commandRunner: EpsonFiscalCommandRunner,
        commandFinished: () -> Unit
    ) {
        // Recovery wraps the command with recoverSelfTest before the result listener is attached.
        // The chain ends in build() followed by run().
        Recovery.Builder<UnblockResponse>()
            .commandRunner(commandRunner)
            .command(UnblockTimeAdmin(newPin, puk))
            .recoverSelfTest()
            .listener(object : TseCommandListener<UnblockResponse> {
                override fun commandFinished(response: TseResponse<UnblockResponse>) {
                    // A status other than SUCCESS is not thrown. It reaches the listener as a
                    // TseException built from the response.
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else {
                        listener.error(TseException(response))
                    }
                    // Both the status path and the exception path notify the listener first and
                    // then call commandFinished, so the caller is released in every outcome.
                    commandFinished()
                }

                override fun commandException(exception: TseException) {
                    listener.error(exception)
                    commandFinished()
                }
            })
            .build()
            .run()
    }

    /**
     * Only the listener hears about a failed host login, because no completion callback is passed
     * to this method.
     */
    override fun hostLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
