/*
 * Printer backend for running without a device. It hands out placeholder display, print and fiscal
 * services that are created once per instance, so repeated calls return the same objects.
 */
package com.melreria.epsonprinter.impl

import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.api.service.display.DisplayService
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.impl.service.display.NoPrinterDisplayService
import com.melreria.epsonprinter.impl.service.fiskal.NoPrinterFiscalService
import com.melreria.epsonprinter.impl.service.print.NoPrinterPrintService

class NoPrinterService : PrinterService() {
    private val displayService = NoPrinterDisplayService()
    private val printerService = NoPrinterPrintService()
    private val fiscalService = NoPrinterFiscalService()

    override fun printer(): PrintService {
        return printerService
    }

    override fun display(): DisplayService {
        return displayService
    }

    override fun fiscal(): FiscalService {
        return fiscalService
    }

    override fun firmware(): FirmwareService {
        TODO()
    }

    /**
     * There is no connection, so the listener is not stored and never receives state changes.
     */
    override fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
    }

    /**
     * There is nothing to disconnect, so the call has no effect.
     */
    override fun resetConnection() {
    }
}
