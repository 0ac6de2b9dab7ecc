/*
 * Prints a string as a QR code on a Seiko printer with error-correction level L, module size 4 and
 * the given alignment.
 */
package com.melreria.epsonprinter.impl.service.print.task.seiko_element

import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.PrinterException
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment

internal class SeikoPrintQrCode(
    private val data: String,
    private val alignment: PrintAlignment,
) : SeikoReceiptTask() {

    override fun run(printer: WrapperPrinterManager) {
        try {
            //Print a QR Code
            printer.printQRcode(data,
                ErrorCorrection.QR_ERROR_CORRECTION_L,
                ModuleSize.QR_MODULE_SIZE_4,
                alignment
            )
        } catch(e: PrinterException) {
            // A PrinterException is written to standard output and rethrown, so the caller still
            // sees the failure; other exceptions pass through untouched.
            println(e)
            throw e
        }
    }
}
