/*
 * Partnertech printer backend in which only printing is backed by the device. Printing goes
 * through a print service on a connection manager built over a USB instance factory. Display,
 * fiscal and firmware calls return fresh placeholder services each time. Connection state from the
 * manager is forwarded unchanged to the listener set by observePrinterState.
 */
package com.melreria.epsonprinter.impl

import android.content.Context

import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.api.service.display.DisplayService
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.impl.connection_manager.PartnertechConnectionManager
import com.melreria.epsonprinter.impl.service.display.NoPrinterDisplayService
import com.melreria.epsonprinter.impl.service.firmware.NoPrinterFirmwareService
import com.melreria.epsonprinter.impl.service.fiskal.NoPrinterFiscalService
import com.melreria.epsonprinter.impl.service.print.PartnertechPrintService

class PartnertechService internal constructor(
    context: Context,
    logger: Logger,
    commandQueue: CommandQueue
) : PrinterService() {

    private val instanceFactory: PartnertechInstanceFactory
    private val connectionManager: PartnertechConnectionManager
    private val printService: PartnertechPrintService

    internal var printerStatusListener: PrinterStatusListener? = null

    /**
     * Built in dependency order: the manager needs the factory, and the print service needs the
     * manager.
     */
    init {
        instanceFactory = PartnertechInstanceFactory(context, logger)
        connectionManager = PartnertechConnectionManager(instanceFactory, logger)
        printService = PartnertechPrintService(connectionManager, commandQueue, logger, context)

        // The state is only forwarded; unlike EpsonService, no reset runs on DISCONNECTED.
        connectionManager.observePrinterState(object : PrinterStatusListener {
            override fun connectivityStateChanged(state: PrinterConnectionState) {
                printerStatusListener?.connectivityStateChanged(state)
            }
        })
    }

    /**
     * Only the factory's connection is closed; the print service is not restarted.
     */
    override fun resetConnection() {
        instanceFactory.disconnect()
    }

    override fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
        this.printerStatusListener = printerStatusListener
    }

    override fun printer(): PrintService = printService

    /**
     * Creates a new object on every call, so nothing is kept between calls.
     */
    override fun display(): DisplayService = NoPrinterDisplayService()

    override fun fiscal(): FiscalService = NoPrinterFiscalService()

    override fun firmware(): FirmwareService = NoPrinterFirmwareService()
}
