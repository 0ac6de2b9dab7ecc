package com.melreria.epsonprinter.impl.service.print.task.partnertech_element

import net.posprinter.POSPrinter

internal class PartnertechPrintCode128Barcode(
    private val barcode: String,
    private val alignment: Int
) : PartnertechReceiptTask() {

    override fun run(printer: POSPrinter) {
        // narrower bars for longer codes so they fit on the paper
        val barWidth = if(barcode.length <= 14) {
            3
        }
        else {
            2
        }

        // This uses the same 14-character width threshold and {B prefix as the Epson element.
        // Change both together.
        printer.printBarCode("{B$barcode", 73,
            barWidth, 100, alignment, 0)
    }
}
