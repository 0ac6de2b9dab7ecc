/*
 * Receipt task that turns an alignment choice into an integer once, at construction, and passes it
 * to addTextAlign on every run.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer
import com.melreria.epsonprinter.api.service.print.element.PrinterAlignmentType

class EpsonPrintAlignment(type: PrinterAlignmentType) : EpsonReceiptTask() {
    /**
     * Because this when is an expression it must cover every PrinterAlignmentType case (LEFT 0,
     * CENTER 1, RIGHT 2), so adding a case breaks compilation here.
     */
    private val alignment = when (type) {
        PrinterAlignmentType.LEFT -> 0
        PrinterAlignmentType.CENTER -> 1
        PrinterAlignmentType.RIGHT -> 2
    }

    @Throws(Epos2Exception::class)
    override fun run(printer: Printer) {
        printer.addTextAlign(alignment)
    }
}
