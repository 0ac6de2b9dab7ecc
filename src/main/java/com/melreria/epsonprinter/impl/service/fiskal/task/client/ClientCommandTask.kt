/*
 * Runs a client-specific fiscal command as a login, command, logout sequence, and run blocks until
 * that sequence ends. run logs in as clientId through LoginAsClientId; on SUCCESS it hands the
 * command runner to the subclass's runCommandAsClient. Once the subclass calls the supplied
 * callback, run sends LogOutForTimeAdmin for the same client. A one-count latch shared by all the
 * callbacks is released after the logout answers or after login fails, and failures before the
 * client command are reported through clientLoginFailed.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.authentication.LogOutForTimeAdmin
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.process.LoginAsClientId

import java.util.concurrent.CountDownLatch

abstract class ClientCommandTask(
    internal val clientId: String,
    internal val clientPin: String,
    internal val secret: String,
    internal val connectionManager: EpsonConnectionManager
) : FiscalTask() {

    override fun run() {
        try {
            // released once login failed or the client command and the logout after it are done
            var doneLatch = CountDownLatch(1)
            connectionManager.fiscalCommand { fiscalCommandRunner ->
                LoginAsClientId(clientId, clientPin, secret, object : TseCommandListener<AuthenticationResponse> {
                    override fun commandFinished(response: TseResponse<AuthenticationResponse>) {
                        if (response.status() == ResponseCode.SUCCESS) {
                            // The logout is sent only when the subclass invokes this callback; if
                            // it never does, the latch stays closed and run waits at await
                            // indefinitely.
                            runCommandAsClient(fiscalCommandRunner) {
                                fiscalCommandRunner.runCommand(TseCommandRequest(
                                    LogOutForTimeAdmin(clientId),
                                    object : TseCommandListener<Unit> { // we dont care
                                        override fun commandFinished(response: TseResponse<Unit>) {
                                            doneLatch.countDown()
                                        }

                                        override fun commandException(exception: TseException) {
                                            doneLatch.countDown()
                                        }
                                    }
                                ))
                            }
                        } else {
                            // A non-SUCCESS login status is wrapped in a TseException built from
                            // the response, and both the client command and the logout are
                            // skipped.
                            clientLoginFailed(TseException(response))
                            doneLatch.countDown()
                        }
                    }

                    override fun commandException(exception: TseException) {
                        clientLoginFailed(exception)
                        doneLatch.countDown()
                    }
                }).start(fiscalCommandRunner)
            }
            // Blocks the calling thread until one of the countDown calls runs.
            doneLatch.await()
        } catch (e: Exception) {
            // Any exception thrown by fiscalCommand or while waiting is also reported as a login
            // failure, after conversion by TseException.parseException.
            clientLoginFailed(TseException.parseException(e))
        }
    }

    abstract fun runCommandAsClient(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit)
    abstract fun clientLoginFailed(exception: TseException)
}
