/*
 * Receipt task that, when run, passes its data string to addSymbol.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer

class EpsonPrintQrCode(private val data: String): EpsonReceiptTask() {
    @Throws(Epos2Exception::class)
    override fun run(printer: Printer) {
        // All the symbol settings are literals, so every code from this task uses the same
        // options.
        printer.addSymbol(
            data,
            3,
            9,
            4,
            4,
            -1
        )
    }
}
