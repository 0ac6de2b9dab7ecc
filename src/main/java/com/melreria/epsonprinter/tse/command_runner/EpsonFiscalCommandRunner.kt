/*
 * Runs TSE commands against an Epson FiscalElement and passes the connection calls straight
 * through to it. runCommand gives the command the element, the logger and an adapter listener, so
 * results, reported errors and thrown exceptions all reach the request's optional listener as
 * commandFinished or commandException.
 */
package com.melreria.epsonprinter.tse.command_runner

import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.lib_wrapper.epson.FiscalElement
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.TseResponseListener

class EpsonFiscalCommandRunner(
    private val tssElement: FiscalElement,
    val logger: Logger?
): FiscalCommandRunner {
    override fun connect(address: String, timeoutInMs: Long) {
        // The timeout is narrowed with toInt, which keeps only the low 32 bits of the Long.
        tssElement.connect(address, timeoutInMs.toInt())
    }

    override fun connected(): Boolean {
        return tssElement.connected() == true
    }

    override fun disconnect() {
        tssElement.disconnect()
    }

    override fun <TseCommandResponse> runCommand(commandRequest: TseCommandRequest<TseCommandResponse>) {
        try {
            commandRequest.command.call(
                tssElement,
                logger,
                object: TseResponseListener<TseCommandResponse> {
                    override fun responseReceived(tseResponse: TseResponse<TseCommandResponse>?) {
                        // A null response becomes a TseException, so commandFinished is never
                        // called with null.
                        if(tseResponse == null) {
                            commandRequest.listener?.commandException(
                                TseException("Response is null")
                            )
                        }else {
                            commandRequest.listener?.commandFinished(tseResponse)
                        }
                    }

                    override fun error(error: TseException) {
                        commandRequest.listener?.commandException(error)
                    }
                }
            )
        }catch (e: Exception) {
            commandRequest.listener?.commandException(
                TseException.parseException(e)
            )
        }
    }
}
