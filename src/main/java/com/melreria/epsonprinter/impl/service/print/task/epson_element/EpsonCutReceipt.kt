/*
 * Receipt element that asks the Epson printer wrapper to cut the paper when run.
 */
package com.melreria.epsonprinter.impl.service.print.task.epson_element

import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal class EpsonCutReceipt : EpsonReceiptTask() {
    override fun run(printer: EpsonWrapperPrinter) {
        printer.addCut(-2)
    }
}
