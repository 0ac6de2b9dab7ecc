/*
 * Receipt task that, when run, feeds the paper by one line on the given printer.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer

class EpsonPrintNewLine: EpsonReceiptTask() {
    @Throws(Epos2Exception::class)
    override fun run(printer: Printer) {
        printer.addFeedLine(1)
    }
}
