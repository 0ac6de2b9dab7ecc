/*
 * Base for receipt steps; each subclass writes its commands to a Printer in run, which may throw
 * Epos2Exception.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer

abstract class EpsonReceiptTask {
    @Throws(Epos2Exception::class)
    abstract fun run(printer: Printer)
}
