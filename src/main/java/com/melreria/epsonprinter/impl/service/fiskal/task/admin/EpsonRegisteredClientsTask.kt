/*
 * Reads the list of registered clients as administrator, running GetRegisteredClientList through a
 * Recovery built with recoverSelfTest on the runner from the admin login. Each outcome first calls
 * commandFinished, which sends the admin logout. It then delivers either the RegisteredClients
 * data or a TseException to the DataListener.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.admin

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.RegisteredClients
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.information.GetRegisteredClientList
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.util.Recovery

internal class EpsonRegisteredClientsTask(internal val listener: DataListener<RegisteredClients>,
                                  adminPin: String, secret: String,
                                  connectionManager: EpsonConnectionManager
                                ) : AdminCommandTask(adminPin, secret, connectionManager) {
    /**
     * The Recovery is typed to RegisteredClients, so the response data reaches the listener
     * without a cast.
     */
    override fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit) {
        Recovery.Builder<RegisteredClients>()
            .commandRunner(commandRunner)
            .command(GetRegisteredClientList()).recoverSelfTest()
            .listener(object : TseCommandListener<RegisteredClients> {
                override fun commandFinished(response: TseResponse<RegisteredClients>) {
                // Called before the result is delivered, so the logout is requested regardless of
                // the status or of what happens while handing over the data.
                commandFinished()

                    if (response.status() == ResponseCode.SUCCESS) {
                        // A SUCCESS response is expected to carry data; the !! throws
                        // NullPointerException if data is null.
                        listener.success(response.data!!)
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
     * A failed login surfaces as an error on the same listener, with no data delivered.
     */
    override fun adminLoginFailed(exception: TseException) {
        listener.error(exception)
    }
}
