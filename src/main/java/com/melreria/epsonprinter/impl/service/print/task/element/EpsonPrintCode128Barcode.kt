/*
 * Receipt task that prints a caller string as a Code 128 barcode, adding the character set prefix
 * before calling addBarcode.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer

class EpsonPrintCode128Barcode(private val barcode: String) : EpsonReceiptTask() {
    @Throws(Epos2Exception::class)
    override fun run(printer: Printer) {
        // "{B" selects Code 128 character set B
        printer.addBarcode(
            "{B$barcode",
            10,
            0,
            0,
            2,
            100
        )
    }
}
