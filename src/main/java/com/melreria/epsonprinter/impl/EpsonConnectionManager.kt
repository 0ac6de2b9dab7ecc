/*
 * Runs one command at a time against an Epson printer, line display or fiscal unit, connecting on
 * demand for each call. Every command method builds a fresh Connections object, tries to connect
 * the matching device through the address-based prefix, then hands the device to the caller's
 * lambda. A successful printer connection also registers the printer with the state monitor. The
 * monitor's connectivity events come back through the listener installed in init, which drops the
 * factory's connections on disconnect before forwarding the event to whichever listener
 * observePrinterState last set.
 */
package com.melreria.epsonprinter.impl

import com.epson.epos2.Epos2Exception
import com.epson.epos2.linedisplay.LineDisplay
import com.epson.epos2.printer.Printer
import com.melreria.epsonprinter.EpsonInstanceFactory
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.impl.service.EpsonPrinterStateMonitor
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner

class EpsonConnectionManager(
    private val address: String,
    private val epsonInstanceFactory: EpsonInstanceFactory,
    private val logger: Logger,
    private val printerStateMonitor: EpsonPrinterStateMonitor
) : ConnectionManager<LineDisplay, Printer, EpsonFiscalCommandRunner>() {

    /**
     * Outer listener that receives forwarded connectivity events; null means events are still
     * handled here but go no further.
     */
    private var statusListener: PrinterStatusListener? = null

    init {
        // Registered once at construction, so the factory is told to disconnect on DISCONNECTED
        // even when no outer listener has been set.
        printerStateMonitor.setStateListener(object : PrinterStatusListener {
            override fun connectivityStateChanged(state: PrinterConnectionState) {
                if (state == PrinterConnectionState.DISCONNECTED) {
                    epsonInstanceFactory.disconnect()
                }
                statusListener?.connectivityStateChanged(state)
            }
        })
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding without undoing the factory
     * disconnect in init.
     */
    fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
        statusListener = printerStatusListener
    }

    /**
     * Created anew for each command; its three device fields are read from the factory at
     * construction time.
     */
    private inner class Connections {

        val printer = epsonInstanceFactory.getPrinter()
        val display = epsonInstanceFactory.getDisplay()
        val fiscal = epsonInstanceFactory.getFiscal()

        /**
         * The "usb" check wins over the colon check, and in that case the address itself is
         * dropped, so any address containing "usb" in any case becomes just "USB:". An address
         * with a colon gets "BT:" prepended, and anything else gets "TCP:".
         */
        private fun getAppropriateAddress(): String = when {
            address.contains("usb", ignoreCase = true) -> "USB:"
            address.contains(":") -> "BT:$address"
            else -> "TCP:$address"
        }

        /**
         * Returns true on connect or on error status 5. Error status 2 triggers a single
         * disconnect-and-retry, and any other failure returns false. Connect waits up to 5000 ms,
         * and only a successful connect starts state monitoring.
         */
        fun connectPrinter(connectionPreviouslyAttempted: Boolean = false): Boolean {
            return try {
                val printer = epsonInstanceFactory.getPrinter()
                logger.log(LogType.PRINTER_COMMAND_STATE, "Connecting")
                printer.connect(getAppropriateAddress(), 5000)
                logger.log(LogType.PRINTER_COMMAND_STATE, "Connected")
                printerStateMonitor.monitorStatusForPrinter(printer)
                true
            } catch (e: Exception) {
                when (e) {
                    is Epos2Exception -> {
                        logger.log(LogType.PRINTER_COMMAND_STATE, "Exception connecting - ${e.errorStatus}")
                        // Status 5 is treated as connected without monitoring being started;
                        // status 2 gets exactly one retry because the recursive call passes true;
                        // every other status fails.
                        when (e.errorStatus) {
                            5 -> true
                            2 -> {
                                if (!connectionPreviouslyAttempted) {
                                    try {
                                        printer.disconnect()
                                    } catch (e: Exception) {
                                        // Ignore
                                    }
                                    // The flag stops recursion: if the retry also fails with
                                    // status 2, it returns false instead of retrying again.
                                    connectPrinter(true)
                                } else false
                            }
                            else -> false
                        }
                    }
                    else -> {
                        logger.log(LogType.PRINTER_COMMAND_STATE, "Exception connecting - $e")
                        false
                    }
                }
            }
        }

        /**
         * Same retry rule as connectPrinter, applied to the display field, with no state
         * monitoring.
         */
        fun connectDisplay(connectionPreviouslyAttempted: Boolean = false, ): Boolean {
            return try {
                logger.log(LogType.DISPLAY_COMMAND_STATE, "Connecting")
                display.connect(getAppropriateAddress(), 5000)
                logger.log(LogType.DISPLAY_COMMAND_STATE, "Connected")
                true
            } catch (e: Exception) {
                when (e) {
                    is Epos2Exception -> {
                        logger.log(LogType.DISPLAY_COMMAND_STATE, "Exception connecting - ${e.errorStatus}")
                        when (e.errorStatus) {
                            5 -> true
                            2 -> {
                                if (!connectionPreviouslyAttempted) {
                                    try {
                                        display.disconnect()
                                    } catch (e: Exception) {
                                        // Ignore
                                    }
                                    connectDisplay(true)
                                } else false
                            }
                            else -> false
                        }
                    }
                    else -> {
                        logger.log(LogType.DISPLAY_COMMAND_STATE, "Exception connecting - $e")
                        false
                    }
                }
            }
        }

        /**
         * Same retry rule as connectPrinter, applied to the fiscal field, with no state
         * monitoring.
         */
        fun connectFiscal(connectionPreviouslyAttempted: Boolean = false): Boolean {
            return try {
                logger.log(LogType.FISCAL_COMMAND_STATE, "Connecting")
                fiscal.connect(getAppropriateAddress(), 5000)
                logger.log(LogType.FISCAL_COMMAND_STATE, "Connected")
                true
            } catch (e: Exception) {
                when (e) {
                    is Epos2Exception -> {
                        logger.log(LogType.FISCAL_COMMAND_STATE, "Exception connecting - ${e.errorStatus}")
                        when (e.errorStatus) {
                            5 -> true
                            2 -> {
                                if (!connectionPreviouslyAttempted) {
                                    try {
                                        fiscal.disconnect()
                                    } catch (e: Exception) {
                                        // Ignore
                                    }
                                    connectFiscal(true)
                                } else false
                            }
                            else -> false
                        }
                    }
                    else -> {
                        logger.log(LogType.FISCAL_COMMAND_STATE, "Exception connecting - $e")
                        false
                    }
                }
            }
        }
    }

    /**
     * Never throws to the caller: every outcome goes through result. Failure to connect reports
     * false with the monitor's current state, and a success reports true only when that state set
     * is empty. The log's END line is written on every path, including the early return.
     */
    override fun printerCommand(
        runCommand: (Printer) -> Unit,
        result: (isConnected: Boolean, currentState: Set<HardwareState>) -> Unit
    ) {
        try {
            logger.log(LogType.PRINTER_COMMAND_STATE, "START")
            val connections = Connections()
            if (!connections.connectPrinter()) {
                logger.log(LogType.PRINTER_COMMAND_STATE, "Tried to connect, status says not connected, returning early")
                result.invoke(false, printerStateMonitor.currentHardwareState)
                return
            }

            // Clear incomplete previous commands
            connections.printer.clearCommandBuffer()

            // The receive listener is cleared both before and after the command, so no listener
            // set by the command outlives this call.
            connections.printer.setReceiveEventListener(null)

            // Run new commands
            runCommand.invoke(connections.printer)

            connections.printer.setReceiveEventListener(null)
            val status = printerStateMonitor.currentHardwareState
            // For example, an empty state set gives (true, {}), while any reported hardware state
            // gives false together with that set.
            result.invoke(status.isEmpty(), status)
        } catch (e: Exception) {
            // Exceptions from connecting or from runCommand are swallowed here and reported as a
            // failed result.
            result.invoke(false, printerStateMonitor.currentHardwareState)
        } finally {
            logger.log(LogType.PRINTER_COMMAND_STATE, "END")
        }
    }

    /**
     * Unlike printerCommand, this reports no result: a failed connection throws, and exceptions
     * from runCommand propagate to the caller after END is logged.
     */
    override fun displayCommand(runCommand: (LineDisplay) -> Unit) {
        try {
            logger.log(LogType.DISPLAY_COMMAND_STATE, "START")
            val connections = Connections()
            if (!connections.connectDisplay()) {
                logger.log(LogType.DISPLAY_COMMAND_STATE, "Tried to connect, status says not connected, returning early")
                // The message names the printer even though this path is for the display.
                throw IllegalStateException("Not connected to printer")
            }

            connections.display.setReceiveEventListener(null)

            // Run new commands
            runCommand.invoke(connections.display)

            connections.display.setReceiveEventListener(null)
        } finally {
            logger.log(LogType.DISPLAY_COMMAND_STATE, "END")
        }
    }

    /**
     * Same throwing behaviour as displayCommand, but no receive listener is cleared around the
     * command.
     */
    override fun fiscalCommand(runCommand: (EpsonFiscalCommandRunner) -> Unit) {
        try {
            logger.log(LogType.FISCAL_COMMAND_STATE, "START")
            val connections = Connections()
            if (!connections.connectFiscal()) {
                logger.log(LogType.FISCAL_COMMAND_STATE, "Tried to connect, status says not connected, returning early")
                throw IllegalStateException("Not connected to printer")
            }

            // Run new commands
            runCommand.invoke(connections.fiscal)
        } finally {
            logger.log(LogType.FISCAL_COMMAND_STATE, "END")
        }
    }
}
