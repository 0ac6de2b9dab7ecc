/*
 * Converts generic print elements into Sunmi receipt tasks and queues them, with the Sunmi
 * connection manager, on the shared command queue; a separate task opens the cash drawer. Each
 * element maps to one task in list order, alignment included. Barcode and image tasks also get the
 * context and the receipt width, which defaults to 80 mm. One trailing cut is removed before
 * queueing.
 */
package com.melreria.epsonprinter.impl.service.print

import android.content.Context

import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.api.service.print.element.Alignment
import com.melreria.epsonprinter.api.service.print.element.Barcode
import com.melreria.epsonprinter.api.service.print.element.Cut
import com.melreria.epsonprinter.api.service.print.element.ImageFile
import com.melreria.epsonprinter.api.service.print.element.NewLine
import com.melreria.epsonprinter.api.service.print.element.PrintElement
import com.melreria.epsonprinter.api.service.print.element.QrCode
import com.melreria.epsonprinter.api.service.print.element.TextLine
import com.melreria.epsonprinter.impl.CommandQueue
import com.melreria.epsonprinter.impl.SunmiReceiptWidth
import com.melreria.epsonprinter.impl.connection_manager.SunmiConnectionManager
import com.melreria.epsonprinter.impl.service.print.task.SunmiOpenCashDrawerTask
import com.melreria.epsonprinter.impl.service.print.task.SunmiPrintTask
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiCutReceipt
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiPrintAlignment
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiPrintCode128Barcode
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiPrintImageFile
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiPrintNewLine
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiPrintQrCode
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiPrintText
import com.melreria.epsonprinter.impl.service.print.task.sunmi_element.SunmiReceiptTask

/**
 * receiptWidth is passed only to barcode and image tasks; it is internal, so it is readable inside
 * the module.
 */
class SunmiPrintService(
    private val connectionManager: SunmiConnectionManager,
    private val commandQueue: CommandQueue,
    private val logger: Logger,
    private val context: Context,
    internal val receiptWidth: SunmiReceiptWidth = SunmiReceiptWidth.WIDTH_80MM,
) : PrintService {

    /**
     * Builds the same SunmiPrintTask as print; there is no separate confirmation flag.
     */
    override fun printAndConfirm(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        commandQueue.queue(
            SunmiPrintTask(
                connectionManager,
                getReceiptTasksFromPrintElements(elements),
                openCashDrawer,
                listener,
                logger
            )
        )
    }

    override fun print(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        commandQueue.queue(
            SunmiPrintTask(
                connectionManager,
                getReceiptTasksFromPrintElements(elements),
                openCashDrawer,
                listener,
                logger
            )
        )
    }

    /**
     * Example: [Alignment RIGHT, TextLine "A", Cut, Cut] gives [SunmiPrintAlignment,
     * SunmiPrintText, SunmiCutReceipt]; only the final cut is removed, not every trailing one.
     */
    private fun getReceiptTasksFromPrintElements(
        elements: List<PrintElement>
    ): List<SunmiReceiptTask> {
        // Unlike the Seiko service, Alignment becomes its own task here, so alignment is applied
        // in sequence on the printer side. Only an element type without a branch gives null.
        val printTask = elements.mapNotNull {
            when (it) {
                is Alignment -> SunmiPrintAlignment(it.alignmentType)
                is Barcode -> SunmiPrintCode128Barcode(it.barcode, context, receiptWidth)
                is Cut -> SunmiCutReceipt()
                is ImageFile -> SunmiPrintImageFile(it.imagePath, context, receiptWidth)
                is NewLine -> SunmiPrintNewLine()
                is QrCode -> SunmiPrintQrCode(it.data)
                is TextLine -> SunmiPrintText(it.text)
                else -> null
            }
        }.toMutableList()


        // A trailing cut is dropped
        if (printTask.isNotEmpty() && printTask.last() is SunmiCutReceipt) {
            // The isNotEmpty check keeps this from running on an empty list, for instance when the
            // input was empty.
            printTask.removeLast()
        }

        // May be empty; the task is queued anyway.
        return printTask
    }

    /**
     * Queues only the drawer task, with no element conversion.
     */
    override fun openCashDrawer(
        listener: PrinterListener?
    ) {
        commandQueue.queue(
            SunmiOpenCashDrawerTask(
                connectionManager,
                listener,
                logger
            )
        )
    }
}
