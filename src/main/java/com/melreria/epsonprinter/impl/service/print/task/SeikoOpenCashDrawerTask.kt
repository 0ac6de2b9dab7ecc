/*
 * Opens the first cash drawer of a Seiko printer with the ON_OFF_TIME_200 pulse width as a single
 * command task, routed through the connection manager's printerCommand. The success flag passed to
 * the completion callback becomes SUCCESS or ERR_UNKNOWN for the optional listener, along with the
 * printer state. Exceptions escaping printerCommand are logged and sent to the listener as an
 * UNKNOWN error, carrying the exception message or an empty string.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.SeikoConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth

internal class SeikoOpenCashDrawerTask(
    private val connectionManager: SeikoConnectionManager,
    private val listener: PrinterListener?,
    private val logger: Logger
) : CommandTask {

    private val commandTimeoutInMs = 10_000L

    override fun run() {
        try {
            connectionManager.printerCommand({ printer ->
                printer.openDrawer(DrawerNum.DRAWER_1, PulseWidth.ON_OFF_TIME_200)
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
