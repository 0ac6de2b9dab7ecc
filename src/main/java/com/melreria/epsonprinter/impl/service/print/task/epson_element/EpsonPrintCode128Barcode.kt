package com.melreria.epsonprinter.impl.service.print.task.epson_element

import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal class EpsonPrintCode128Barcode(
    private val barcode: String,
) : EpsonReceiptTask() {

    override fun run(printer: EpsonWrapperPrinter) {
        // narrower bars for longer codes so they fit on the paper
        val barWidth = if(barcode.length <= 14) {
            3
        }
        else {
            2
        }

        // Callers pass bare data and the {B prefix is always added. Up to 14 characters get width
        // 3, and 15 or more get 2.
        printer.addBarcode("{B$barcode", 10, 0, 0,
            barWidth, 100
        )
    }
}
