/*
 * Declares receipt printing from an ordered list of print elements, with the option of opening the
 * cash drawer.
 */
package com.melreria.epsonprinter.api.service.print

import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.api.service.print.element.PrintElement

interface PrintService {
    /**
     * listener is nullable, so callers may leave out result callbacks.
     */
    fun print(elements: List<PrintElement>, openCashDrawer: Boolean, listener: PrinterListener?)
    fun printAndConfirm(elements: List<PrintElement>, openCashDrawer: Boolean, listener: PrinterListener?)
    fun openCashDrawer(listener: PrinterListener?)
}
