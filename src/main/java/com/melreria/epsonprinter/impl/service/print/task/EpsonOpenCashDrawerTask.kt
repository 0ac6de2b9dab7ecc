/*
 * Queued command that opens an Epson cash drawer. It adds a drawer pulse inside a transaction,
 * sends it with a 10 s timeout, and reports to the listener through the result callback of
 * printerCommand. Exceptions that leave printerCommand become a CommandException passed to
 * commandError.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.melreria.epsonprinter.impl.util.toCommandError

internal class EpsonOpenCashDrawerTask(
    private val connectionManager: EpsonConnectionManager,
    private val listener: PrinterListener?,
    private val logger: Logger
) : CommandTask {

    /**
     * Passed to sendData as an Int, in ms.
     */
    private val commandTimeoutInMs: Long = 10000

    override fun run() {
        try {
            // printerCommand hands over the printer for runCommand and later calls result with the
            // success flag and hardware state, which become SUCCESS or ERR_UNKNOWN.
            connectionManager.printerCommand(
                runCommand = { printer ->
                    printer.addPulse(0, 1)
                    printer.beginTransaction()
                    try {
                        // If sending fails, the transaction is still ended; runCatching swallows
                        // any error from endTransaction so the original exception is the one
                        // rethrown.
                        printer.sendData(commandTimeoutInMs.toInt())
                    } catch (e: Exception) {
                        runCatching { printer.endTransaction() }
                        throw e
                    }
                    printer.endTransaction()
                },
                result = { printerCommandSucceed, printerCommandState ->
                    listener?.commandFinished(
                        status = if (printerCommandSucceed) PrinterCommandStatus.SUCCESS else PrinterCommandStatus.ERR_UNKNOWN,
                        hardwareState = printerCommandState
                    )
                }
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * An Epos2Exception maps through toCommandError and anything else becomes UNKNOWN; a null
     * message is reported as an empty string.
     */
    private fun handleException(e: Exception) {
        logger.log(LogType.PRINTER_COMMAND_STATE, "Opening Cash Drawer - Exception")

        val exception = if (e is Epos2Exception) {
            e.toCommandError()
        } else {
            CommandException.UNKNOWN
        }

        listener?.commandError(
            error = exception,
            message = e.message ?: ""
        )
    }
}
