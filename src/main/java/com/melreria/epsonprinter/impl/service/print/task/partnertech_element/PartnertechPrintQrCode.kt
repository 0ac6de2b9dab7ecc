/*
 * Receipt element that prints a QR code of the given data with the given alignment, using fixed
 * settings.
 */
package com.melreria.epsonprinter.impl.service.print.task.partnertech_element

import net.posprinter.POSPrinter

internal class PartnertechPrintQrCode(
    private val data: String,
    private val alignment: Int,
) : PartnertechReceiptTask() {
    override fun run(printer: POSPrinter) {
        printer.printQRCode(data,4, 49, alignment)
    }
}
