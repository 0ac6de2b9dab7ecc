/*
 * Runs printer commands on a Seiko-backed printer wrapper. Each command opens a connection and
 * reports success together with the hardware state from a shared state monitor. printerCommand
 * creates a Connections helper and connects through it, attaches the monitor to that same printer
 * object, and runs the caller's command. It then passes the monitor's current hardware state to
 * the result callback. Connectivity changes from the monitor go to whichever listener
 * observePrinterState last set. Display and fiscal commands have no device here and receive null.
 */
package com.melreria.epsonprinter.impl.connection_manager

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.impl.SeikoInstanceFactory
import com.melreria.epsonprinter.impl.service.SeikoPrinterStateMonitor
import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.PrinterException

class SeikoConnectionManager(
    private val address: String,
    private val seikoInstanceFactory: SeikoInstanceFactory,
    private val logger: Logger
): ConnectionManager<Nothing?, WrapperPrinterManager, Nothing?>() {

    /**
     * The monitor is shared across all commands, and its listener reads statusListener at each
     * change, so a listener set after construction still gets events.
     */
    private val printerStateMonitor = SeikoPrinterStateMonitor(logger).apply {
        stateListener = object : PrinterStatusListener {
            override fun connectivityStateChanged(state: PrinterConnectionState) {
                statusListener?.connectivityStateChanged(state)
            }
        }
    }

    var statusListener: PrinterStatusListener? = null

    fun observePrinterState(printerStatusListener: PrinterStatusListener) {
        statusListener = printerStatusListener
    }

    /**
     * Result is false after a failed connect or any exception; otherwise it is true only when the
     * monitor reports no hardware states, e.g. an empty set gives (true, {}) and {PAPER_EMPTY}
     * gives (false, {PAPER_EMPTY}).
     */
    override fun printerCommand(runCommand: (WrapperPrinterManager) -> Unit, result: (Boolean, Set<HardwareState>) -> Unit) {
        try {
            logger.log(LogType.PRINTER_COMMAND_STATE, "START")

            val connections = Connections()

            if (!connections.connectPrinter()) {
                logger.log(LogType.PRINTER_COMMAND_STATE, "Tried to connect, returning early")
                result(false, printerStateMonitor.currentHardwareState)
                // The hardware state is read before resetPrinter runs, so the reported state is
                // the one from before the reset.
                connections.printer.resetPrinter()
                return
            }

            // Monitoring is attached before runCommand so that the state read afterwards belongs
            // to this command's printer.
            printerStateMonitor.monitorStatusForPrinter(connections.printer)

            runCommand(connections.printer)

            val currentHardwareState = printerStateMonitor.currentHardwareState
            result(currentHardwareState.isEmpty(), currentHardwareState)
        } catch (e: Exception) {
            // Exceptions that are not PrinterException are logged with code 0, so the log alone
            // cannot tell them from a printer error that carries code 0.
            val errorCode =  if (e is PrinterException) {
                e.errorCode
            } else {
                0
            }
            logger.log(LogType.PRINTER_COMMAND_STATE, "Exception - $errorCode")
            result(false, printerStateMonitor.currentHardwareState)
        } finally {
            logger.log(LogType.PRINTER_COMMAND_STATE, "END")
        }
    }

    override fun displayCommand(runCommand: (Nothing?) -> Unit) {
        runCommand(null)
    }

    override fun fiscalCommand(runCommand: (Nothing?) -> Unit) {
        runCommand(null)
    }

    /**
     * Each command builds a new Connections, which asks the factory for a printer; whether that is
     * a fresh object depends on the factory.
     */
    private inner class Connections() {

        val printer = seikoInstanceFactory.getPrinter()

        fun connectPrinter(): Boolean {
            try {
                // When the printer already reports a connection, connecting is skipped and the
                // method returns true.
                if (!printer.isConnect()) {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Connecting")

                    // An address starting with "USB" selects the USB connect call; any other value
                    // is passed as the address to connect.
                    if (address.startsWith("USB")) {
                        printer.connectUsb(301)
                    } else {
                        printer.connect(301, address, false)
                    }
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Connected")
                } else {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Already Connected")
                }
            } catch (e: Exception) {
                when (e) {
                    is PrinterException -> {
                        logger.log(LogType.PRINTER_COMMAND_STATE, "Exception connecting - $e - ${e.errorCode}")
                        if (e.errorCode == -11 ||e.errorCode == -9999) {
                            // These error codes still count as a usable connection
                            return true
                        }
                    }
                    else -> {
                        logger.log(LogType.PRINTER_COMMAND_STATE, "Exception connecting - $e")
                    }
                }
                // Any other exception, including a PrinterException with a different code, marks
                // the connection as failed.
                return false
            }
            return true
        }
    }
}
