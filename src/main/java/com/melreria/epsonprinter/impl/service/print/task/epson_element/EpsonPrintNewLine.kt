/*
 * Receipt element that feeds the Epson printer by one line when run.
 */
package com.melreria.epsonprinter.impl.service.print.task.epson_element

import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal class EpsonPrintNewLine(
) : EpsonReceiptTask() {

    override fun run(printer: EpsonWrapperPrinter) {
        printer.addFeedLine(1)
    }
}
