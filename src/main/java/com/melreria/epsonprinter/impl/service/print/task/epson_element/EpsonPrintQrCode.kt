/*
 * Receipt element that adds a QR symbol holding the given data to the Epson printer, with fixed
 * settings.
 */
package com.melreria.epsonprinter.impl.service.print.task.epson_element

import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal class EpsonPrintQrCode(
    private val data: String,
) : EpsonReceiptTask() {
    override fun run(printer: EpsonWrapperPrinter) {
        printer.addSymbol(data,
            3,
            9,
            4,
            4,
            -1)
    }
}
