/*
 * Receipt element that sets Epson text alignment from the API alignment type.
 */
package com.melreria.epsonprinter.impl.service.print.task.epson_element

import com.melreria.epsonprinter.api.service.print.element.PrinterAlignmentType
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal class EpsonPrintAlignment(
    type: PrinterAlignmentType,
) : EpsonReceiptTask() {

    /**
     * Mapped once at construction: LEFT to 0, CENTER to 1, RIGHT to 2.
     */
    private val alignment = when(type) {
        PrinterAlignmentType.LEFT -> 0
        PrinterAlignmentType.CENTER -> 1
        PrinterAlignmentType.RIGHT -> 2
    }

    override fun run(printer: EpsonWrapperPrinter) {
        printer.addTextAlign(alignment)
    }
}
