/*
 * Builds the Seiko backend around one SeikoInstanceFactory that both the connection manager and
 * resetConnection use. The print service is layered on that connection manager, and display uses
 * SeikoDisplayService. Fiscal and firmware calls return new NoPrinter instances each time. The
 * init block registers a single forwarding listener with the connection manager for the lifetime
 * of this object. Because of that, observePrinterState only swaps the target field and never
 * registers again with the connection manager.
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
import com.melreria.epsonprinter.impl.connection_manager.SeikoConnectionManager
import com.melreria.epsonprinter.impl.service.display.SeikoDisplayService
import com.melreria.epsonprinter.impl.service.firmware.NoPrinterFirmwareService
import com.melreria.epsonprinter.impl.service.fiskal.NoPrinterFiscalService
import com.melreria.epsonprinter.impl.service.print.SeikoPrintService

class SeikoService(
    address: String,
    context: Context,
    logger: Logger,
    commandQueue: CommandQueue,
) : PrinterService() {

    /**
     * Target of the forwarding listener; while null, connectivity changes are dropped.
     */
    internal var printerStatusListener: PrinterStatusListener? = null

    /**
     * Shared with connectionManager, so resetConnection's disconnect also discards the printer
     * instance the connection manager obtains from it.
     */
    private val instanceFactory = SeikoInstanceFactory(context)
    private val connectionManager = SeikoConnectionManager(address, instanceFactory, logger)
    private val printService = SeikoPrintService(connectionManager, commandQueue, logger, context)
    private val displayService = SeikoDisplayService()

    /**
     * Drops the cached printer instance, so the next getPrinter call on the factory creates a new
     * one.
     */
    override fun resetConnection() {
        instanceFactory.disconnect()
    }

    override fun printer(): PrintService = printService

    override fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
        this.printerStatusListener = printerStatusListener
    }

    /**
     * This relies on connectionManager being initialized, which holds because Kotlin runs property
     * initializers and init blocks in declaration order and the property is declared above. The
     * listener reads printerStatusListener at call time, so later observePrinterState calls take
     * effect without registering again.
     */
    init {
        connectionManager.observePrinterState(object : PrinterStatusListener {
            override fun connectivityStateChanged(state: PrinterConnectionState) {
                printerStatusListener?.connectivityStateChanged(state)
            }
        })
    }

    override fun display(): DisplayService = displayService

    /**
     * A new instance is created on every call, and the same is true for firmware below.
     */
    override fun fiscal(): FiscalService = NoPrinterFiscalService()

    override fun firmware(): FirmwareService = NoPrinterFirmwareService()
}
