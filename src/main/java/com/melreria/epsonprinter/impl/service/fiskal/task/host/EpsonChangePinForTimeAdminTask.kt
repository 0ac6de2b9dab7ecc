/*
 * Changes the time-admin PIN as the command step of a ClientCommandTask, which receives the client
 * id, the current PIN and the secret. ChangePinForTimeAdmin runs through Recovery with self-test
 * recovery enabled. A SUCCESS status becomes listener.success(); any other status or exception
 * becomes listener.error(). After either outcome the caller's commandFinished callback is invoked,
 * and errors reported through clientLoginFailed go to the same listener.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.host

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.client.ClientCommandTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.ChangePinForTimeAdminResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.ChangePinForTimeAdmin
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery

class EpsonChangePinForTimeAdminTask(
    internal val currentPin: String,
    internal val newPin: String,
    clientId: String,
    secret: String,
    internal val listener: SuccessListener,
    connectionManager: EpsonConnectionManager
) : ClientCommandTask(clientId, currentPin, secret, connectionManager) {

    /**
     * clientId here is the member inherited from ClientCommandTask, because the constructor
     * parameter of that name is not declared as a property in this class.
     */
    override fun runCommandAsClient(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Recovery
            .Builder<ChangePinForTimeAdminResponse>()
            .commandRunner(commandRunner)
            .command(ChangePinForTimeAdmin(currentPin, newPin, clientId))
            .recoverSelfTest()
            .listener(object : TseCommandListener<ChangePinForTimeAdminResponse> {
                override fun commandFinished(response: TseResponse<ChangePinForTimeAdminResponse>) {
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.success()
                    } else {
                        listener.error(TseException(response))
                    }
                    // Runs on both the status path and the exception path after the listener, so
                    // the caller that passed commandFinished is always told the command has ended.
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
     * Forwards base-class failures to the listener that also receives the command result.
     */
    override fun clientLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
