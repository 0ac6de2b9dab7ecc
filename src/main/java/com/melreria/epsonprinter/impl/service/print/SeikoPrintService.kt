/*
 * Converts generic print elements into Seiko receipt tasks and hands them, with the Seiko
 * connection manager, to the shared command queue. Nothing prints here; the work runs when the
 * queue executes the task. Alignment elements print nothing themselves: they change a running
 * alignment that each later element of the same call carries. Every image task of one call shares
 * one UUID. Opening the cash drawer queues its own task, with no elements.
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
import com.melreria.epsonprinter.impl.connection_manager.SeikoConnectionManager
import com.melreria.epsonprinter.impl.service.print.task.SeikoOpenCashDrawerTask
import com.melreria.epsonprinter.impl.service.print.task.SeikoPrintTask
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoCutReceipt
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintCode128Barcode
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintImageFile
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintNewLine
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintQrCode
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoPrintText
import com.melreria.epsonprinter.impl.service.print.task.seiko_element.SeikoReceiptTask
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment

import java.util.UUID

class SeikoPrintService(
    private val connectionManager: SeikoConnectionManager,
    private val commandQueue: CommandQueue,
    private val logger: Logger,
    private val context: Context
) : PrintService {

    /**
     * Queues exactly the same SeikoPrintTask as print; no confirmation flag is passed, so both
     * entry points behave alike here.
     */
    override fun printAndConfirm(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        // Elements are converted at call time, before queueing, so the list is read once, here.
        commandQueue.queue(
            SeikoPrintTask(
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
            SeikoPrintTask(
                connectionManager,
                getReceiptTasksFromPrintElements(elements),
                openCashDrawer,
                listener,
                logger
            )
        )
    }

    /**
     * Order is kept and Alignment elements are dropped, e.g. [TextLine "A", Alignment LEFT,
     * TextLine "B", Cut] gives [SeikoPrintText("A", CENTER), SeikoPrintText("B", LEFT),
     * SeikoCutReceipt].
     */
    private fun getReceiptTasksFromPrintElements(
        elements: List<PrintElement>
    ): List<SeikoReceiptTask> {
        // Each call starts centered; alignment set in one call does not carry into the next.
        var alignment = PrintAlignment.ALIGNMENT_CENTER
        // One id shared by all images of this receipt
        val uuid = UUID.randomUUID()
        val printTask = elements.mapNotNull {
            // This is used as an expression; an element type without a branch gives no task.
            when (it) {
                is Alignment -> {
                    // The lambda changes a captured variable, so the result relies on mapNotNull
                    // visiting elements in list order; an Alignment affects only the elements
                    // after it.
                    alignment = getAlignmentType(it.alignmentType)
                    null
                }
                is Barcode -> SeikoPrintCode128Barcode(it.barcode, alignment)
                is Cut -> SeikoCutReceipt()
                is ImageFile -> SeikoPrintImageFile(it.imagePath, alignment, context, uuid)
                is NewLine -> SeikoPrintNewLine()
                is QrCode -> SeikoPrintQrCode(it.data, alignment)
                is TextLine -> SeikoPrintText(it.text, alignment)
                else -> null
            }
        }

        return printTask
    }

    /**
     * The when has no else branch, so a new PrinterAlignmentType value will not compile until it
     * is mapped here.
     */
    private fun getAlignmentType(alignmentType: PrinterAlignmentType): PrintAlignment {
        return when (alignmentType) {
            PrinterAlignmentType.LEFT -> PrintAlignment.ALIGNMENT_LEFT
            PrinterAlignmentType.CENTER -> PrintAlignment.ALIGNMENT_CENTER
            PrinterAlignmentType.RIGHT -> PrintAlignment.ALIGNMENT_RIGHT
        }
    }

    /**
     * Only the drawer task is queued; no print elements are involved.
     */
    override fun openCashDrawer(
        listener: PrinterListener?
    ) {
        commandQueue.queue(
            SeikoOpenCashDrawerTask(
                connectionManager,
                listener,
                logger
            )
        )
    }
}
