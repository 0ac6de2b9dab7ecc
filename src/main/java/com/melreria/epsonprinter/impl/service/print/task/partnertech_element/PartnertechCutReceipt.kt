/*
 * Receipt element that calls the POSPrinter's half cut with feed, passing a fixed argument.
 */
package com.melreria.epsonprinter.impl.service.print.task.partnertech_element

import net.posprinter.POSPrinter

internal class PartnertechCutReceipt : PartnertechReceiptTask() {
    override fun run(printer: POSPrinter) {
        printer.cutHalfAndFeed(1)
    }
}
