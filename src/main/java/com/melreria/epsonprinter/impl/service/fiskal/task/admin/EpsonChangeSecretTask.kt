/*
 * Changes the device's secret key while logged in as administrator. runCommandAsAdmin runs
 * RegisterSecretKey(newSecret) through a Recovery built with recoverSelfTest. It reports the
 * outcome to the SuccessListener and then calls commandFinished, so the base task logs out and
 * releases its wait.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.admin

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.RegisterSecretKey
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery

internal class EpsonChangeSecretTask(internal val newSecret: String, internal val listener: SuccessListener,
                            adminPin: String, secret: String,
                            connectionManager: EpsonConnectionManager
) : AdminCommandTask(adminPin, secret, connectionManager){
    /**
     * Invoked by AdminCommandTask only after a successful admin login, with the same runner the
     * login used.
     */
    override fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Recovery.Builder<Unit>()
            .commandRunner(commandRunner)
            .command(RegisterSecretKey(newSecret)).recoverSelfTest()
            .listener(object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else {
                        listener.error(TseException(response))
                    }
                    // Called after the listener is notified here, so the logout starts only once
                    // success or error has been delivered.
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
     * Login failures are reported through the same error callback as a failed RegisterSecretKey.
     */
    override fun adminLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
