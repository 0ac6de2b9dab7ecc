/*
 * Adapts generic print elements to Partnertech receipt tasks and queues them as one
 * PartnertechPrintTask on the shared CommandQueue, with results going to the optional
 * PrinterListener. Alignment is not a task here. It is a running integer that the conversion loop
 * attaches to each later barcode, image, QR code or text task. Cash-drawer opening is queued as
 * its own task.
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
import com.melreria.epsonprinter.api.service.print.element.PrinterAlignmentType
import com.melreria.epsonprinter.api.service.print.element.QrCode
import com.melreria.epsonprinter.api.service.print.element.TextLine
import com.melreria.epsonprinter.impl.CommandQueue
import com.melreria.epsonprinter.impl.connection_manager.PartnertechConnectionManager
import com.melreria.epsonprinter.impl.service.print.task.PartnertechOpenCashDrawerTask
import com.melreria.epsonprinter.impl.service.print.task.PartnertechPrintTask
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechCutReceipt
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintCode128Barcode
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintImageFile
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintNewLine
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintQrCode
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechPrintText
import com.melreria.epsonprinter.impl.service.print.task.partnertech_element.PartnertechReceiptTask

class PartnertechPrintService(
    private val connectionManager: PartnertechConnectionManager,
    private val commandQueue: CommandQueue,
    private val logger: Logger,
    private val context: Context
) : PrintService {

    override fun printAndConfirm(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        // Built with exactly the same arguments as in print, so for this printer both calls queue
        // an identical task. There is no confirm flag like the one in the Epson service.
        val task = PartnertechPrintTask(
            connectionManager,
            getReceiptTasksFromPrintElements(elements),
            openCashDrawer,
            listener,
            logger
        )
        commandQueue.queue(task)
    }

    override fun print(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        val task = PartnertechPrintTask(
            connectionManager,
            getReceiptTasksFromPrintElements(elements),
            openCashDrawer,
            listener,
            logger
        )
        commandQueue.queue(task)
    }


    /**
     * Worked case: [TextLine "a", Alignment CENTER, TextLine "b", Cut, QrCode "q"] yields text "a"
     * with 0, text "b" with 1, a cut, and a QR code with 1. Four tasks come from five elements,
     * because the Alignment element only changes state.
     */
    private fun getReceiptTasksFromPrintElements(elements: List<PrintElement>): List<PartnertechReceiptTask> {
        val tasks = mutableListOf<PartnertechReceiptTask>()
        // Alignment applies to all following elements until the next Alignment element
        var alignment = 0
        elements.forEach { element ->
            when (element) {
                is Alignment -> alignment = getAlignmentType(element.alignmentType)
                is Barcode -> {
                    tasks.add(element.barcode.let { PartnertechPrintCode128Barcode(it, alignment) })
                }
                is Cut -> {
                    // Cut and NewLine take no alignment argument, so the current value has no
                    // effect on them.
                    tasks.add(PartnertechCutReceipt())
                }
                is ImageFile -> {
                    tasks.add(
                        element.imagePath.let {
                            // Besides the path and the current alignment, the image task also gets
                            // the Android context and the logger.
                            PartnertechPrintImageFile(
                                it,
                                alignment,
                                context,
                                logger
                            )
                        }
                    )
                }
                is NewLine -> {
                    tasks.add(PartnertechPrintNewLine())
                }
                is QrCode -> {
                    tasks.add(element.data.let { PartnertechPrintQrCode(it, alignment) })
                }
                is TextLine -> {
                    tasks.add(element.text.let { PartnertechPrintText(it, alignment) })
                }
            }
        }
        return tasks
    }

    /**
     * The when is used as an expression with no else, so adding a value to PrinterAlignmentType
     * will not compile until it is given a number here.
     */
    private fun getAlignmentType(alignmentType: PrinterAlignmentType): Int {
        return when (alignmentType) {
            PrinterAlignmentType.LEFT -> 0
            PrinterAlignmentType.CENTER -> 1
            PrinterAlignmentType.RIGHT -> 2
        }
    }

    /**
     * Queued on the shared CommandQueue like the print jobs. Unlike the Epson service, this class
     * has no restart method to clear that queue.
     */
    override fun openCashDrawer(listener: PrinterListener?) {
        val task = PartnertechOpenCashDrawerTask(connectionManager, listener, logger)
        commandQueue.queue(task)
    }
}
