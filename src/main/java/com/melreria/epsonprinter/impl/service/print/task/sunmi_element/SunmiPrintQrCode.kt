/*
 * Prints a QR code with error level L on a Sunmi printer.
 */
package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.enums.ErrorLevel
import com.sunmi.printerx.style.QrStyle

internal class SunmiPrintQrCode(internal val data: String) : SunmiReceiptTask() {
    override fun run(printer: PrinterSdk.Printer) {
        try {
            //Print a QR Code
            printer.lineApi().printQrCode(data, QrStyle.getStyle().setErrorLevel(ErrorLevel.L))
        } catch(e: Exception) {
            // An Exception is only printed here and not rethrown, unlike in the Seiko QR task.
            println(e)
        }
    }
}
