/*
 * Opens the cash drawer of a Sunmi printer through its cashDrawerApi inside the connection
 * manager's printerCommand. The drawer's own result code arrives in a PrintResult callback and is
 * only logged. The listener instead receives SUCCESS or ERR_UNKNOWN from printerCommand's success
 * flag, plus the printer state. Exceptions escaping printerCommand are logged and passed to the
 * listener as an UNKNOWN error with the message or an empty string.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.SunmiConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.sunmi.printerx.api.PrintResult

internal class SunmiOpenCashDrawerTask(
    private val connectionManager: SunmiConnectionManager,
    private val listener: PrinterListener?,
    private val logger: Logger
) : CommandTask {

    override fun run() {
        try {
            connectionManager.printerCommand({ printer ->
                printer.cashDrawerApi().open(object : PrintResult() {
                    // Both resultCode and result are written to the log unchanged, and nothing
                    // here affects the status sent to the listener.
                    override fun onResult(resultCode: Int, result: String) {
                        logger.log(LogType.PRINTER_COMMAND_STATE, "Cash drawer open result: $resultCode, $result")
                    }
                })
            }, { success, state ->
                listener?.commandFinished(
                    if (success) PrinterCommandStatus.SUCCESS else PrinterCommandStatus.ERR_UNKNOWN,
                    state
                )
            })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun handleException(e: Exception) {
        logger.log(LogType.PRINTER_COMMAND_STATE, "Opening Cash Drawer - Exception")
        listener?.commandError(CommandException.UNKNOWN, e.message.orEmpty())
    }
}
