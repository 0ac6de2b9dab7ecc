/*
 * Maps the library's alignment type to Sunmi's Align and applies it by starting a line with a
 * style that carries that alignment.
 */
package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

import com.melreria.epsonprinter.api.service.print.element.PrinterAlignmentType
import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.enums.Align
import com.sunmi.printerx.style.BaseStyle

internal class SunmiPrintAlignment(type: PrinterAlignmentType) : SunmiReceiptTask() {
    /**
     * The when has no else branch, so a new PrinterAlignmentType value fails to compile here until
     * it is mapped.
     */
    internal val alignment = when(type) {
        PrinterAlignmentType.LEFT -> Align.LEFT
        PrinterAlignmentType.CENTER -> Align.CENTER
        PrinterAlignmentType.RIGHT -> Align.RIGHT
    }
    override fun run(printer: PrinterSdk.Printer) {
        //set alignment
        printer.lineApi().initLine(BaseStyle.getStyle()
            .setAlign(alignment))
    }
}
