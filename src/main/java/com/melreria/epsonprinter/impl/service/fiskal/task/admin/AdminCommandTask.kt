/*
 * Runs one administrator operation on the fiscal device as a blocking task. Inside
 * connectionManager.fiscalCommand it starts LoginAsAdministrator with adminPin and secret. Only on
 * a SUCCESS status does it pass the runner to the subclass's runCommandAsAdmin. The callback
 * handed to the subclass sends LogOutForAdmin, and the wait ends when that logout reports a
 * response or an exception. Subclasses supply the admin command, and adminLoginFailed receives
 * login failures and any exception thrown while the block runs.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.admin

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.authentication.LogOutForAdmin
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.process.LoginAsAdministrator
import java.util.concurrent.CountDownLatch

abstract class AdminCommandTask(internal val adminPin: String, internal val secret: String,
                                internal val connectionManager: EpsonConnectionManager
                                ) : FiscalTask(){
    override fun run() {
        try {

            // Count of one: each path that ends the work counts down once, so await returns after
            // the logout reports back or the login fails.
            val latch = CountDownLatch(1)

            connectionManager.fiscalCommand { fiscalCommandRunner ->

                LoginAsAdministrator(adminPin, secret, object : TseCommandListener<AuthenticationResponse> {
                    override fun commandFinished(response: TseResponse<AuthenticationResponse>) {
                        if (response.status() == ResponseCode.SUCCESS) {
                            // No logout is sent until the subclass calls this lambda; if it never
                            // does, the latch is never released and await does not return.
                            runCommandAsAdmin(fiscalCommandRunner) {
                                fiscalCommandRunner.runCommand(
                                    TseCommandRequest(
                                        LogOutForAdmin(), object : TseCommandListener<Unit> {
                                            override fun commandFinished(response: TseResponse<Unit>) {
                                                latch.countDown()
                                            }

                                            override fun commandException(exception: TseException) {
                                                latch.countDown()
                                            }

                                        }
                                    )
                                )
                            }
                        } else {
                            // A non-SUCCESS login status is wrapped in a TseException; no logout
                            // is sent on this path.
                            adminLoginFailed(TseException(response))
                            latch.countDown()
                        }
                    }

                    override fun commandException(exception: TseException) {
                        adminLoginFailed(exception)
                        latch.countDown()
                    }

                }).start(fiscalCommandRunner)

                // Waits inside the fiscalCommand block, so the block does not return while the
                // login, the admin command or the logout is still pending.
                latch.await()
            }
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously from the block, including an interrupted
            // await, and converts them with TseException.parseException.
            adminLoginFailed(TseException.parseException(e))
        }
        }

    abstract fun adminLoginFailed(exception: TseException)
    abstract fun runCommandAsAdmin(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit)
    }
