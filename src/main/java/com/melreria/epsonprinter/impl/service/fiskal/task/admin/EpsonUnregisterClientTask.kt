/*
 * Unregisters one client id as an admin task and reports the outcome to a SuccessListener.
 * runCommandAsAdmin wraps UnregisterClient(clientIdToUnregister) in a Recovery with self-test
 * recovery enabled. Its listener calls the caller's commandFinished callback first and then
 * signals success or an error. A failed admin login reaches the same listener through
 * adminLoginFailed.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.admin

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.UnregisterClient
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery

class EpsonUnregisterClientTask(
    internal val clientIdToUnregister: String,
    internal val listener: SuccessListener,
    adminPin: String,
    adminSecret: String,
    connectionManager: EpsonConnectionManager
) : AdminCommandTask(adminPin, adminSecret, connectionManager) {

    override fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Recovery.Builder<Unit>()
            .commandRunner(commandRunner)
            .command(UnregisterClient(clientIdToUnregister))
            .recoverSelfTest()
            .listener(object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    commandFinished()
                    // Only a SUCCESS status counts as success; every other status becomes a
                    // TseException built from the response, so each command result produces one
                    // listener call.
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else listener.error(TseException(response))
                }

                override fun commandException(exception: TseException) {
                    // A thrown error follows the same order: the finish callback runs first, then
                    // the listener is told.
                    commandFinished()
                    listener.error(exception)
                }
            })
            .build().run()
    }

    override fun adminLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
