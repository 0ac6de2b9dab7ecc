/*
 * Turns a caller's list of generic print elements into Epson receipt tasks and queues them as one
 * EpsonPrintTask on the shared CommandQueue. Results reach the optional PrinterListener through
 * that task, not through a return value. print and printAndConfirm build the same task except for
 * the fourth constructor argument. Opening the cash drawer is queued as a separate task, and
 * restart empties the queue.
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
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.print.task.EpsonOpenCashDrawerTask
import com.melreria.epsonprinter.impl.service.print.task.EpsonPrintTask
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonCutReceipt
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintAlignment
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintCode128Barcode
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintImageFile
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintNewLine
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintQrCode
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintText
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonReceiptTask

class EpsonPrintService(
    private val connectionManager: EpsonConnectionManager,
    private val commandQueue: CommandQueue,
    private val logger: Logger,
    private val context: Context
) : PrintService {

    override fun printAndConfirm(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        // Passes true as the fourth argument, the only difference from print, which passes false.
        // The elements are converted at call time, before the task is queued.
        val task = EpsonPrintTask(
            connectionManager,
            getReceiptTasksFromPrintElements(elements),
            openCashDrawer,
            true,
            listener, logger
        )
        commandQueue.queue(task)
    }

    override fun print(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        val task = EpsonPrintTask(
            connectionManager,
            getReceiptTasksFromPrintElements(elements),
            openCashDrawer,
            false,
            listener, logger
        )
        commandQueue.queue(task)
    }

    /**
     * Maps each element to exactly one receipt task and keeps the input order. For example,
     * [Alignment CENTER, TextLine "A", Cut] becomes [EpsonPrintAlignment, EpsonPrintText,
     * EpsonCutReceipt], and an empty list gives an empty task list. Unlike the Partnertech
     * service, alignment is a task of its own here rather than a value carried by the later
     * elements.
     */
    private fun getReceiptTasksFromPrintElements(elements: List<PrintElement>): List<EpsonReceiptTask> {
        val tasks = mutableListOf<EpsonReceiptTask>()
        elements.forEach { element ->
            when (element) {
                is Alignment -> {
                    tasks.add(EpsonPrintAlignment(element.alignmentType))
                }
                is Barcode -> {
                    tasks.add(EpsonPrintCode128Barcode(element.barcode))
                }
                is Cut -> {
                    tasks.add(EpsonCutReceipt())
                }
                is NewLine -> {
                    tasks.add(EpsonPrintNewLine())
                }
                is QrCode -> {
                    tasks.add(EpsonPrintQrCode(element.data))
                }
                is TextLine -> {
                    tasks.add(EpsonPrintText(element.text))
                }
                is ImageFile -> {
                    // The image task receives the Android context held by this service along with
                    // the image path.
                    tasks.add(EpsonPrintImageFile(context, element.imagePath))
                }
            }
        }
        return tasks
    }

    /**
     * The drawer command goes through the same CommandQueue as print jobs instead of using the
     * connection manager directly.
     */
    override fun openCashDrawer(listener: PrinterListener?) {
        val task = EpsonOpenCashDrawerTask(connectionManager, listener, logger)
        commandQueue.queue(task)
    }

    /**
     * Only the command queue is cleared. The connection manager, logger and context are left as
     * they are.
     */
    fun restart() {
        commandQueue.clear()
    }
}
