/*
 * Ends a Sunmi receipt by calling autoOut on the printer's line API.
 */
package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

import com.sunmi.printerx.PrinterSdk

internal class SunmiCutReceipt : SunmiReceiptTask() {
    override fun run(printer: PrinterSdk.Printer) {
        printer.lineApi().autoOut()
    }
}
