/*
 * Sets up the TSE with a PUK and two PINs, then reads its log message certificate and gives it to
 * a data listener as a string. run sends SetUp, with self-test recovery, through a Recovery runner
 * inside the connection manager's fiscal command block. Only a successful SetUp goes on to
 * getCertificate, which uses the same runner. Both steps share one latch held as a field.
 * Whichever callback ends the sequence releases it, and run waits on it before leaving the block.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.configuration.SetUp
import com.melreria.epsonprinter.tse.command.information.GetLogMessageCertificate
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.response.GetLogMessageCertificateCommandResponse
import com.melreria.epsonprinter.tse.util.Recovery

import java.util.concurrent.CountDownLatch

class EpsonSetUpTask(
    internal val puk: String,
    internal val adminPin: String,
    internal val timeAdminPin: String,
    internal val listener: DataListener<String>,
    internal val connectionManager: EpsonConnectionManager
) :
    FiscalTask() {
    /**
     * SetUp's failure paths count this latch down, and so do both certificate callbacks. SetUp's
     * success path leaves the countdown to getCertificate.
     */
    val commandExecuted = CountDownLatch(1)

    override fun run() {
        try {
            connectionManager.fiscalCommand { fiscalCommandRunner ->
                Recovery.Builder<Unit>()
                    .commandRunner(fiscalCommandRunner)
                    .command(SetUp(puk, adminPin, timeAdminPin))
                    .recoverSelfTest()
                    .listener(object : TseCommandListener<Unit> {
                        override fun commandFinished(response: TseResponse<Unit>) {
                            if (response.status() == ResponseCode.SUCCESS) {
                                // There is no countDown here: the latch stays closed until the
                                // certificate request reports back.
                                getCertificate(fiscalCommandRunner)
                            } else {
                                listener.error(TseException(response))
                                commandExecuted.countDown()
                            }
                        }

                        override fun commandException(exception: TseException) {
                            listener.error(exception)
                            commandExecuted.countDown()
                        }
                    })
                    .build()
                    .run()
                // Holds the block open through both steps, so it cannot return between SetUp and
                // the certificate request.
                commandExecuted.await()
            }
        } catch (e: Exception) {
            listener.error(TseException.parseException(e))
        }
    }

    /**
     * Takes the runner from run's block. A certificate result counts as success only when it has a
     * SUCCESS status and non-null data.
     */
    private fun getCertificate(fiscalCommandRunner: EpsonFiscalCommandRunner) {
        Recovery.Builder<GetLogMessageCertificateCommandResponse>()
            .commandRunner(fiscalCommandRunner)
            .command(GetLogMessageCertificate())
            .recoverSelfTest()
            .listener(object : TseCommandListener<GetLogMessageCertificateCommandResponse> {
                override fun commandFinished(response: TseResponse<GetLogMessageCertificateCommandResponse>) {
                    if (response.data != null && response.status() == ResponseCode.SUCCESS) {
                        listener.success(response.data.logMessageCertificate)
                    } else {
                        listener.error(TseException(response))
                    }
                    commandExecuted.countDown()
                }

                override fun commandException(exception: TseException) {
                    listener.error(exception)
                    commandExecuted.countDown()
                }
            })
            .build()
            .run()
    }
}
