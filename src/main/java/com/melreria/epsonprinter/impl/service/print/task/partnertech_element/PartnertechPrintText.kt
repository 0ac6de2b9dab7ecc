/*
 * Receipt element that prints its text on the POSPrinter with the given alignment, passing fixed
 * values for the other arguments.
 */
package com.melreria.epsonprinter.impl.service.print.task.partnertech_element

import net.posprinter.POSPrinter

internal class PartnertechPrintText(
    private val text: String,
    private val alignment: Int
) : PartnertechReceiptTask() {

    override fun run(printer: POSPrinter) {
        printer.printText(text,
            alignment,
            0,
            0)
    }
}
