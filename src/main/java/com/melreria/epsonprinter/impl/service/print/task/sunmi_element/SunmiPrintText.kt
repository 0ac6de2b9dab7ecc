package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.style.TextStyle

internal open class SunmiPrintText(
    internal val text: String,
) : SunmiReceiptTask() {
    /**
     * Unlike the Seiko version, trailing newlines in other text are kept.
     */
    override fun run(printer: PrinterSdk.Printer) {
        //print text message; a lone newline char is printed with a leading space
        printer.lineApi().printText(if (text == "\n") " $text" else text, TextStyle.getStyle())
    }
}
