/*
 * Base class for TSE commands that run inside a host session. run() takes the fiscal command
 * runner from the connection manager, logs in as host with the secret, and then calls the
 * subclass's runCommandAsHost. When the subclass invokes its commandFinished callback, the host is
 * deauthenticated and a latch is released. The calling thread blocks on that latch inside the
 * fiscalCommand lambda. Login failures and thrown exceptions are handed to hostLoginFailed.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.host

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.authentication.DeauthenticateHost
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.process.LoginHost
import com.melreria.epsonprinter.tse.util.persistence.Persistence
import java.util.concurrent.CountDownLatch

abstract class EpsonHostCommandTask(
    internal val secret: String,
    internal val connectionManager: EpsonConnectionManager,
    internal val persistence: Persistence
) : FiscalTask() {

    /**
     * Implementations must invoke commandFinished exactly once on every path, because only that
     * callback triggers deauthentication and counts down the latch that run() waits on.
     */
    internal abstract fun runCommandAsHost(commandRunner: EpsonFiscalCommandRunner, commandFinished: () -> Unit)

    override fun run() {
        try {
            // Counted down exactly once per run: after deauthentication ends, or directly when
            // login fails.
            val latch = CountDownLatch(1)
            connectionManager.fiscalCommand { fiscalCommandRunner ->
                LoginHost(secret, object : TseCommandListener<Unit> {
                    override fun commandFinished(response: TseResponse<Unit>) {
                        if (response.status() == ResponseCode.SUCCESS) {
                            // The lambda passed as commandFinished sends DeauthenticateHost on the
                            // same runner, so the session is closed after the subclass command
                            // whatever its outcome.
                            runCommandAsHost(fiscalCommandRunner) {
                                fiscalCommandRunner.runCommand(
                                    TseCommandRequest(
                                        DeauthenticateHost(),
                                        object : TseCommandListener<Unit> {
                                            override fun commandFinished(response: TseResponse<Unit>) {
                                                // The deauthentication result is not inspected;
                                                // success and exception both just release the
                                                // waiting thread.
                                                latch.countDown()
                                            }

                                            override fun commandException(exception: TseException) {
                                                latch.countDown()
                                            }
                                        })
                                )
                            }
                        } else {
                            // A non-SUCCESS login status skips the subclass command entirely, so
                            // the latch must be released here instead.
                            hostLoginFailed(TseException(response))
                            latch.countDown()
                        }
                    }

                    override fun commandException(exception: TseException) {
                        hostLoginFailed(exception)
                        latch.countDown()
                    }
                }).start(fiscalCommandRunner)
                // Wait until the command and the host deauthentication have finished
                latch.await()
            }
        } catch (e: Exception) {
            // Exceptions from fiscalCommand, LoginHost.start or waiting are reported as host login
            // failures, even if the subclass command had already begun.
            hostLoginFailed(TseException.parseException(e))
        }
    }

    abstract fun hostLoginFailed(exception: TseException)
}
