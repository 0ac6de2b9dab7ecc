/*
 * Prints a list of Seiko receipt elements as one printer transaction. Inside printerCommand, run
 * starts the transaction and optionally opens the first cash drawer. It then sets the printer's
 * send timeout from the estimated print time and lets each element write in list order. Finally it
 * prints the transaction, waits out the estimate and restores the default send timeout. The
 * callback's success flag goes to the listener as SUCCESS or ERR_UNKNOWN, and exceptions escaping
 * printerCommand are mapped to a command error.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.SeikoConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoCutReceipt
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintCode128Barcode
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintImageFile
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintQrCode
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintText
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoReceiptTask
import com.melreria.epsonprinter.impl.util.toCommandError
import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.PrinterException
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth
import com.brilavik.sdk.thermalprinter.printerenum.TransactionFunction
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class SeikoPrintTask(
    private val connectionManager: SeikoConnectionManager,
    internal val elements: List<SeikoReceiptTask>,
    private val openCashDrawer: Boolean,
    private val listener: PrinterListener?,
    private val logger: Logger
) : CommandTask {

    /**
     * Send timeouts in milliseconds. The default is restored after each print, and the minimum and
     * maximum clamp the per-job value in printerSendTimeout.
     */
    private val defaultSendTimeout = 10_000
    private val minimumSendTimeout = 100
    private val maximumSendTimeout = 90_000

    /**
     * Uses a 2000 ms base plus 500 per cut, 420 per image or barcode and 10 per text line. For
     * example, three text lines and one cut give 30 + 500 + 2000 = 2530.
     */
    private fun timeToWaitForPrinting(elements: List<ReceiptTask<WrapperPrinterManager>>): Int {
        return (elements.count { it is SeikoCutReceipt } * 500) +          /* 500 ms per cut        */
                (elements.count { it is SeikoPrintImageFile } * 420) +          /* 420 ms per image      */
                (elements.count { it is SeikoPrintCode128Barcode || it is SeikoPrintQrCode } * 420) + /* 420 ms per 1D or 2D barcode */
                (elements.count { it is SeikoPrintText } * 10) +           /* 10 ms per text line   */
                2000 /* 2 second for general response time */
    }

    /**
     * Clamps to 100..90000. The estimate is never below 2000, so only the upper bound can take
     * effect here: 210 images give 88200 + 2000 = 90200, which is sent as 90000.
     */
    private fun printerSendTimeout(commandTimeout: Int): Int = when {
        commandTimeout < minimumSendTimeout -> minimumSendTimeout
        commandTimeout > maximumSendTimeout -> maximumSendTimeout
        else -> commandTimeout
    }

    override fun run() {
        try {
            connectionManager.printerCommand({ printer ->
                val timeToWaitForPrinting = timeToWaitForPrinting(elements)
                printer.controlTransaction(TransactionFunction.TRANSACTION_START)
                // The drawer command is issued after TRANSACTION_START and before any element.
                if (openCashDrawer) {
                    printer.openDrawer(
                        DrawerNum.DRAWER_1,
                        PulseWidth.ON_OFF_TIME_200
                    )
                }
                printer.setSendTimeout(printerSendTimeout(timeToWaitForPrinting))
                elements.forEach { element: ReceiptTask<WrapperPrinterManager> ->
                    element.run(printer)
                }
                printer.controlTransaction(TransactionFunction.TRANSACTION_PRINT)
                // The latch is never counted down, so this only blocks for the estimated time
                // before the send timeout is reset.
                CountDownLatch(1).await(timeToWaitForPrinting.toLong(), TimeUnit.MILLISECONDS)
                printer.setSendTimeout(defaultSendTimeout)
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
        logger.log(
            LogType.PRINTER_COMMAND_STATE,
            "Printer Command exception - ${e.message} listener set? ${if (listener == null) "NO" else "YES"}"
        )
        // A PrinterException is converted by toCommandError into a specific command error, and any
        // other exception is reported as UNKNOWN.
        val printerError = when (e) {
            is PrinterException -> e.toCommandError()
            else -> CommandException.UNKNOWN
        }
        listener?.commandError(printerError, e.message.orEmpty())
    }
}
