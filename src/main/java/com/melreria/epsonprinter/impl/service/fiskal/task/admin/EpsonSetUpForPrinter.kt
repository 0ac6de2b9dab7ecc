/*
 * Runs the printer set-up command as an admin task and reports its outcome to a SuccessListener.
 * runCommandAsAdmin wraps SetUpForPrinter in a Recovery with self-test recovery enabled. That
 * Recovery's listener first calls the commandFinished callback passed in by the caller and then
 * reports success or an error. A failed admin login is forwarded to the same listener through
 * adminLoginFailed.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.admin

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.SetUpForPrinter
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery

class EpsonSetUpForPrinter(
    internal val listener: SuccessListener,
    adminPin: String,
    secret: String,
    connectionManager: EpsonConnectionManager
) : AdminCommandTask(adminPin, secret, connectionManager) {

    override fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Recovery.Builder<Unit>()
            .commandRunner(commandRunner)
            .command(SetUpForPrinter())
            .recoverSelfTest()
            .listener(object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    // The callback is invoked before the listener on both paths, so the caller is
                    // told the command is over even if listener.success or listener.error throws.
                    commandFinished()
                    // Only a SUCCESS status counts as success; any other status is wrapped in a
                    // TseException built from the response.
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else listener.error(TseException(response))
                }

                override fun commandException(exception: TseException) {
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
