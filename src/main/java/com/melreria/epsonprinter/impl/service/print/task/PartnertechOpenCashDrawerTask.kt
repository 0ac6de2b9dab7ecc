/*
 * Opens the cash drawer of a Partnertech printer as a single command task. run hands the drawer
 * call to the connection manager's printerCommand, and the success flag passed to the completion
 * callback becomes SUCCESS or ERR_UNKNOWN for the optional listener, together with the printer
 * state. Exceptions that escape printerCommand are logged and reported as an UNKNOWN command
 * error.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.PartnertechConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask

internal class PartnertechOpenCashDrawerTask(
    private val connectionManager: PartnertechConnectionManager,
    private val listener: PrinterListener?,
    private val logger: Logger
) : CommandTask {
    override fun run() {
        try {
            connectionManager.printerCommand({ printer ->
                printer.openPartnertechCashDrawer()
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
        // A null exception message is sent to the listener as an empty string.
        listener?.commandError(CommandException.UNKNOWN, e.message.orEmpty())
    }
}
