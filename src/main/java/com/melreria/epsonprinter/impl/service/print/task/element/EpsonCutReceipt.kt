/*
 * Receipt task that, when run, adds a paper cut command to the given Epos2 printer.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer

class EpsonCutReceipt : EpsonReceiptTask() {
    @Throws(Epos2Exception::class)
    override fun run(printer: Printer) {
        printer.addCut(-2)
    }
}
