/*
 * Builds the Epson printer backend: one connection manager over an instance factory, with print,
 * display, fiscal and firmware services layered on it. All four services share the caller's
 * command queue. Construction first wraps the process-wide uncaught exception handler, then wires
 * the components, then subscribes to connection state. A DISCONNECTED report disconnects the
 * factory and restarts the display and print services. The state is then passed to whatever
 * listener observePrinterState last stored.
 */
package com.melreria.epsonprinter.impl

import android.content.Context

import com.melreria.epsonprinter.EpsonInstanceFactory
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.api.service.display.DisplayService
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.EpsonPrinterStateMonitor
import com.melreria.epsonprinter.impl.service.display.EpsonDisplayService
import com.melreria.epsonprinter.impl.service.firmware.EpsonFirmwareService
import com.melreria.epsonprinter.impl.service.fiskal.EpsonFiscalService
import com.melreria.epsonprinter.impl.service.print.EpsonPrintService
import com.melreria.epsonprinter.tse.util.persistence.AndroidPersistence

import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.asCoroutineDispatcher

class EpsonService internal constructor(
        address: String,
        context: Context,
        logger: Logger,
        commandQueue: CommandQueue,
        androidPersistence: AndroidPersistence
) : PrinterService() {
    private val epsonInstanceFactory: EpsonInstanceFactory = EpsonInstanceFactory(context, logger)
    internal val connectionManager: EpsonConnectionManager

    private val printService: EpsonPrintService
    private val displayService: EpsonDisplayService
    private val fiscalService: EpsonFiscalService
    private val firmwareService: FirmwareService
    private var printerStatusListener: PrinterStatusListener? = null

    init {
        // Installed before any component is created. Each EpsonService construction wraps whatever
        // handler is current at that moment, so repeated constructions chain the handlers.
        handleEpsonFinalize(logger)
        val epsonPrinterMonitor = EpsonPrinterStateMonitor()
        connectionManager = EpsonConnectionManager(
                address,
                epsonInstanceFactory,
                logger,
                epsonPrinterMonitor
        )
        printService = EpsonPrintService(
                connectionManager,
                commandQueue,
                logger,
                context
        )
        displayService = EpsonDisplayService(
                connectionManager,
                commandQueue,
                Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
                logger
        )
        fiscalService = EpsonFiscalService(
                androidPersistence,
                connectionManager,
                commandQueue
        )
        firmwareService = EpsonFirmwareService(
                context,
                connectionManager,
                commandQueue,
                logger
        )

        // The reset runs before forwarding, so the observer sees DISCONNECTED only after the
        // factory has been disconnected and the services restarted. Other states are only
        // forwarded.
        connectionManager.observePrinterState(object : PrinterStatusListener {
            override fun connectivityStateChanged(state: PrinterConnectionState) {
                if (state == PrinterConnectionState.DISCONNECTED) {
                    resetConnection()
                }
                printerStatusListener?.connectivityStateChanged(state)
            }
        })
    }

    /**
     * Every uncaught exception is logged first. Only a TimeoutException on the thread named
     * FinalizerWatchdogDaemon stops there; every other exception goes on to the handler that was
     * installed before.
     */
    private fun handleEpsonFinalize(logger: Logger) {
        val originalHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                logger.log(LogType.PRINTER_COMMAND_STATE, "Exception SPECIAL - " + e.message)
                if (t.name == "FinalizerWatchdogDaemon" && e is TimeoutException) {
                    // Finalizer watchdog timeouts are swallowed instead of crashing the app
                } else {
                    // If no default handler existed before, exceptions other than the watchdog
                    // case are only logged.
                    originalHandler?.uncaughtException(t, e)
                }
            }
        })
    }

    /**
     * Also called from the DISCONNECTED branch above. It disconnects the factory before restarting
     * display and print, and leaves the fiscal and firmware services as they are.
     */
    override fun resetConnection() {
        epsonInstanceFactory.disconnect()
        displayService.restart()
        printService.restart()
    }

    /**
     * Holds a single listener. A new call replaces the previous one, and null stops forwarding.
     */
    override fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
        this.printerStatusListener = printerStatusListener
    }

    override fun printer(): PrintService = printService

    override fun display(): DisplayService = displayService

    override fun fiscal(): FiscalService = fiscalService

    override fun firmware(): FirmwareService = firmwareService
}
