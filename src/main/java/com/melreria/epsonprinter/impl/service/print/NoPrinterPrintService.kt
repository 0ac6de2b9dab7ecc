/*
 * Serves as the PrintService when no printer is present. Every call answers at once with
 * ERR_NOT_FOUND and a single NO_CONNECTION hardware state, without queueing anything or touching
 * hardware.
 */
package com.melreria.epsonprinter.impl.service.print

import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.api.service.print.element.PrintElement

class NoPrinterPrintService : PrintService {
    override fun printAndConfirm(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        // The elements and the cash-drawer flag are ignored. With a null listener the call does
        // nothing at all.
        listener?.commandFinished(
            PrinterCommandStatus.ERR_NOT_FOUND,
            setOf(HardwareState.NO_CONNECTION)
        )
    }

    override fun print(
        elements: List<PrintElement>,
        openCashDrawer: Boolean,
        listener: PrinterListener?
    ) {
        listener?.commandFinished(
            PrinterCommandStatus.ERR_NOT_FOUND,
            setOf(HardwareState.NO_CONNECTION)
        )

    }

    override fun openCashDrawer(listener: PrinterListener?) {
        // The reply is the same as for the print calls and is delivered synchronously on the
        // caller's thread.
        listener?.commandFinished(
            PrinterCommandStatus.ERR_NOT_FOUND,
            setOf(HardwareState.NO_CONNECTION)
        )
    }
}
