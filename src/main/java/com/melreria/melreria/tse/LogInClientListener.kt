/*
 * Handles the result of logging a client in at the TSE, logging each outcome and passing it to the
 * optional TseServiceListener. On error it takes the first recovery entry whose response code
 * matches and that has not been tried yet, and marks it as tried. For
 * TSE_SETUP_FOR_PRINTER_REQUIRED it sets up the printer and hands itself and the original
 * exception to LogInClientSetupListener. Every other error reaches listener.failure.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.util.ExceptionToRecover

internal class LogInClientListener(
    private val epson: TseServiceEpson,
    private val logTag: LogTag,
    private val recovery: List<ExceptionToRecover>,
    private val tseDevice: TssDevice,
    private val listener: TseServiceListener?
) : SuccessListener {
    override fun error(e: TseException) {
        epson.logMessage(logTag, "Failed to log in as Client - ${epson.clientId}", e)
        // The entry is marked before acting, so the same code arriving again later finds no
        // untried match and falls through to failure.
        recovery.firstOrNull { it.responseCode == e.responseCode && !it.attemptedToRecover }?.let { er ->
            er.attemptedToRecover = true
            when (er.responseCode) {
                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED -> {
                    // The TSE has to be set up for this printer before the client can log in.
                    PrinterService.get().fiscal()
                        .setupPrinter(
                            tseDevice.adminPin, tseDevice.secret,
                            LogInClientSetupListener(this, e)
                        )
                    // Returning skips listener.failure, so the outcome of this login is left to
                    // LogInClientSetupListener.
                    return
                }
                else -> {}
            }
        }
        listener?.failure(e)
    }

    override fun success() {
        epson.logMessage(logTag, "Logged in as Client - ${epson.clientId}", null, true)
        listener?.success()
    }

}
