/*
 * Changes the admin PIN as the command step of an AdminCommandTask, which is given the current PIN
 * and secret through its constructor. The ChangePinForAdmin command runs through Recovery with
 * self-test recovery enabled. Its outcome is reported to the SuccessListener, and then the
 * caller's commandFinished callback is invoked. Failures the base class reports through
 * adminLoginFailed go to the same listener.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.host

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.admin.AdminCommandTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.ChangePinForAdminResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.ChangePinForAdmin
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery

class EpsonChangePinForAdminTask(
    internal val currentPin: String,
    internal val newPin: String,
    secret: String,
    internal val listener: SuccessListener,
    connectionManager: EpsonConnectionManager
) : AdminCommandTask(currentPin, secret, connectionManager) {

    /**
     * currentPin is used twice: it is passed to the base class and is also the old PIN inside the
     * ChangePinForAdmin command.
     */
    override fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Recovery
            .Builder<ChangePinForAdminResponse>()
            .commandRunner(commandRunner)
            .command(ChangePinForAdmin(currentPin, newPin))
            .recoverSelfTest()
            .listener(object : TseCommandListener<ChangePinForAdminResponse> {
                override fun commandFinished(response: TseResponse<ChangePinForAdminResponse>) {
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else {
                        listener.error(TseException(response))
                    }
                    // Invoked on both the status path and the exception path, after the listener,
                    // so whoever supplied commandFinished is told the command is over whatever the
                    // outcome.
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
     * Sends base-class failures to the same listener, so callers get a single error callback
     * whether login or the PIN change failed.
     */
    override fun adminLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
