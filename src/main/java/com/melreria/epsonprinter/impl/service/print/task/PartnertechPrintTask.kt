/*
 * Prints a list of Partnertech receipt elements as one transaction and can open the cash drawer
 * first. run starts the drawer task without a listener. Inside printerCommand, it switches the
 * connection into transaction mode, lets each element write to the printer in list order, flushes
 * with transactionPrint and blocks for an estimated print time before leaving transaction mode.
 * The success flag becomes SUCCESS or ERR_UNKNOWN for the listener, and thrown exceptions become
 * an UNKNOWN command error.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.PartnertechConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechCutReceipt
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintCode128Barcode
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintImageFile
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintQrCode
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintText
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechReceiptTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import net.posprinter.POSPrinter

internal class PartnertechPrintTask(
    private val connectionManager: PartnertechConnectionManager,
    internal val elements: List<PartnertechReceiptTask>,
    private val openCashDrawer: Boolean,
    private val listener: PrinterListener?,
    private val logger: Logger
) : CommandTask {

    /**
     * Estimates in milliseconds how long the printer needs, adding a fixed cost per element type
     * on top of a 2000 ms base. An empty list gives 2000, and one cut, one image, one QR code and
     * 20 text lines give 500 + 420 + 420 + 200 + 2000 = 3540.
     */
    private fun timeToWaitForPrinting(elements: List<ReceiptTask<POSPrinter>>): Int {
        return (elements.count { it is PartnertechCutReceipt } * 500) +          /* 500 ms per cut        */
                (elements.count { it is PartnertechPrintImageFile } * 420) +          /* 420 ms per image      */
                (elements.count { it is PartnertechPrintCode128Barcode || it is PartnertechPrintQrCode } * 420) + /* 420 ms per 1D or 2D barcode */
                (elements.count { it is PartnertechPrintText } * 10) +           /* 10 ms per text line   */
                2000                                               /* 2 seconds for general response time */
    }

    override fun run() {
        if (openCashDrawer) {
            // The drawer task gets a null listener, so its outcome never reaches this task's
            // listener. It catches and logs its own exceptions, so a drawer failure does not stop
            // the print.
            PartnertechOpenCashDrawerTask(connectionManager, null, logger).run()
        }
        try {
            connectionManager.printerCommand({ printer ->
                val timeToWaitForPrinting = timeToWaitForPrinting(elements)
                val conn = connectionManager.connection
                try {
                    conn?.setTransaction(true)
                    elements.forEach { element: ReceiptTask<POSPrinter> ->
                        element.run(printer)
                    }
                    conn?.transactionPrint()
                    // The latch is never counted down, so await just holds this thread for the
                    // full estimate before transaction mode is switched off.
                    CountDownLatch(1).await(timeToWaitForPrinting.toLong(), TimeUnit.MILLISECONDS)
                } finally {
                    // Runs even when an element throws, so the connection is not left in
                    // transaction mode.
                    conn?.setTransaction(false)
                }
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
        listener?.commandError(CommandException.UNKNOWN, e.message.orEmpty())
    }
}
