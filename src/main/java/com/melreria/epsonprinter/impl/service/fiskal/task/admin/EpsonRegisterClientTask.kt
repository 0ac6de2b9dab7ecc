/*
 * Registers clientIdToRegister as a client on the device while logged in as administrator. It runs
 * RegisterClient through a Recovery built with recoverSelfTest, on the runner from the admin
 * login. Both outcomes call commandFinished before the SuccessListener, so the base task's logout
 * is sent before the caller hears the result. A non-SUCCESS status becomes a TseException carrying
 * the response.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.admin

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.RegisterClient
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery

internal class EpsonRegisterClientTask(internal val clientIdToRegister: String, internal val listener: SuccessListener,
                              adminPin: String, secret: String,
                              connectionManager: EpsonConnectionManager
                                ) : AdminCommandTask(adminPin, secret, connectionManager){
    override fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Recovery.Builder<Unit>()
            .command(RegisterClient(clientIdToRegister))
            .commandRunner(commandRunner)
            .recoverSelfTest()
            .listener(object :  TseCommandListener<Unit>{
                override fun commandFinished(response: TseResponse<Unit>) {
                // Called first on this path, so the logout request is issued whatever the status
                // turns out to be.
                commandFinished()

                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else {
                        listener.error(TseException(response))
                    }
                }

                override fun commandException(exception: TseException)  {
                commandFinished()

                    listener.error(exception)
                }

                })
            .build()
            .run()
    }

    /**
     * Failed logins go to the same error callback, so the listener receives an error and no client
     * is registered.
     */
    override fun adminLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
