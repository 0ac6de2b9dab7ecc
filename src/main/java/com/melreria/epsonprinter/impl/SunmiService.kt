/*
 * Builds the Sunmi backend: a SunmiConnectionManager, and on top of it a SunmiPrintService
 * configured with the chosen receipt width. resetConnection delegates to that connection manager.
 * observePrinterState discards its argument, so while a Sunmi type is active no connectivity
 * updates reach the listener that PrinterServiceManager routes here. Display, fiscal and firmware
 * return new NoPrinter instances on every call.
 */
package com.melreria.epsonprinter.impl

import android.content.Context

import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.api.service.display.DisplayService
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.impl.connection_manager.SunmiConnectionManager
import com.melreria.epsonprinter.impl.service.display.NoPrinterDisplayService
import com.melreria.epsonprinter.impl.service.firmware.NoPrinterFirmwareService
import com.melreria.epsonprinter.impl.service.fiskal.NoPrinterFiscalService
import com.melreria.epsonprinter.impl.service.print.SunmiPrintService

class SunmiService(
    context: Context,
    logger: Logger,
    commandQueue: CommandQueue,
    receiptWidth: SunmiReceiptWidth = SunmiReceiptWidth.WIDTH_80MM,
) : PrinterService() {

    private val connectionManager = SunmiConnectionManager(context, logger)
    internal val printService = SunmiPrintService(connectionManager, commandQueue, logger, context, receiptWidth)

    override fun resetConnection() {
        connectionManager.resetConnection()
    }

    /**
     * Stores nothing, so passing a listener or null has the same effect.
     */
    override fun observePrinterState(printerStatusListener: PrinterStatusListener?) {}

    override fun printer(): PrintService = printService

    override fun display(): DisplayService = NoPrinterDisplayService()

    override fun fiscal(): FiscalService = NoPrinterFiscalService()

    override fun firmware(): FirmwareService = NoPrinterFirmwareService()
}
