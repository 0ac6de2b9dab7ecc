/*
 * Receipt element that feeds the POSPrinter by one line when run.
 */
package com.melreria.epsonprinter.impl.service.print.task.partnertech_element

import net.posprinter.POSPrinter

internal class PartnertechPrintNewLine(
) : PartnertechReceiptTask() {

    override fun run(printer: POSPrinter) {
        printer.feedLine(1)
    }
}
