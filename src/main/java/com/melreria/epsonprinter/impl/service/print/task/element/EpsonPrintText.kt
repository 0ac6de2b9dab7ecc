/*
 * Receipt task that adds its string to the printer as it is; this task adds no line feed of its
 * own.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer

class EpsonPrintText(private val text: String) : EpsonReceiptTask() {
    @Throws(Epos2Exception::class)
    override fun run(printer: Printer) {
        printer.addText(text)
    }
}
