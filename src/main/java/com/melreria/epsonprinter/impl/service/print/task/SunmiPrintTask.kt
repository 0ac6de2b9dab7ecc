/*
 * Prints a receipt on a Sunmi printer by handing one block to the connection manager, which runs
 * it against the printer and reports the outcome to a second callback. The block can open the cash
 * drawer, starts a line with the base style, lets each element add its content in list order, then
 * outputs it. The outcome callback reports SUCCESS or ERR_UNKNOWN to the listener, with the given
 * state.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.SunmiConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiReceiptTask
import com.melreria.epsonprinter.impl.util.toCommandError
import com.brilavik.sdk.thermalprinter.PrinterException
import com.sunmi.printerx.api.PrintResult
import com.sunmi.printerx.style.BaseStyle

internal class SunmiPrintTask(
    internal val connectionManager: SunmiConnectionManager,
    internal val elements: List<SunmiReceiptTask>,
    internal val openCashDrawer: Boolean,
    internal val listener: PrinterListener?,
    internal val logger: Logger,
) : CommandTask {

    override fun run() {
        try {
            connectionManager.printerCommand({ printer ->

                if (openCashDrawer) {
                    // The drawer result comes back through a callback that only logs it, so
                    // nothing here waits on it and a drawer failure does not stop the print.
                    printer.cashDrawerApi().open(object: PrintResult() {
                        override fun onResult(code: Int, message: String?) {
                            logger.log(LogType.PRINTER_COMMAND_STATE,"Cash drawer open result: $code, $message")
                        }
                    })
                }

                // Runs before any element, so every element adds its content after the base style
                // is set.
                printer.lineApi().initLine(BaseStyle.getStyle())

                elements.forEach {
                    it.run(printer)
                }

                // Called only after every element has added its content.
                printer.lineApi().autoOut()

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

    /**
     * Handles exceptions thrown out of printerCommand. Without a listener the failure is only
     * logged. A PrinterException maps to its own error, anything else maps to UNKNOWN, and a null
     * message becomes an empty string.
     */
    private fun handleException(e: Exception) {
        logger.log(LogType.PRINTER_COMMAND_STATE,"Printer Command exception - ${e.message} listener set? ${if(listener == null) "NO" else "YES"}")
        listener?.commandError(
            when (e) {
                is PrinterException -> e.toCommandError()
                else -> CommandException.UNKNOWN
            },
            e.message ?: ""
        )
    }
}
