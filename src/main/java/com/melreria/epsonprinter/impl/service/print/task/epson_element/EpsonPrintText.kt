/*
 * Receipt element that passes its text unchanged to the Epson printer's addText.
 */
package com.melreria.epsonprinter.impl.service.print.task.epson_element

import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal class EpsonPrintText(
    private val text: String,
) : EpsonReceiptTask() {

    override fun run(printer: EpsonWrapperPrinter) {
        printer.addText(text)
    }
}
