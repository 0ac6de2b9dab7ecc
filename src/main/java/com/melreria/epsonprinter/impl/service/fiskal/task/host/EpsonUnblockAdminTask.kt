/*
 * Unblocks the admin by sending an UnblockAdmin command, carrying the new PIN and the PUK, through
 * a Recovery runner, then reports the outcome to a SuccessListener. The class extends
 * EpsonHostCommandTask and hands it the secret, connection manager and persistence. It supplies
 * two pieces: the command body in runCommandAsHost, and the handling of a failed host login in
 * hostLoginFailed.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.host

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.UnblockResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.UnblockAdmin
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery
import com.melreria.epsonprinter.tse.util.persistence.Persistence

class EpsonUnblockAdminTask(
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
        // The Recovery builder gets the caller's runner, the command, recoverSelfTest and a result
        // listener, then build() and run() start it.
        Recovery.Builder<UnblockResponse>()
            .commandRunner(commandRunner)
            .command(UnblockAdmin(newPin, puk))
            .recoverSelfTest()
            .listener(object : TseCommandListener<UnblockResponse> {
                override fun commandFinished(response: TseResponse<UnblockResponse>) {
                    // Only ResponseCode.SUCCESS counts as success. Any other status is wrapped in
                    // a TseException that carries the whole response, so this path always ends in
                    // success() or error().
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else {
                        listener.error(TseException(response))
                    }
                    // Called after the listener in both branches, and again in commandException,
                    // so the caller learns the command is over whatever the outcome.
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
     * The login failure goes to the same listener. This method receives no commandFinished
     * callback, so only the listener is told.
     */
    override fun hostLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
