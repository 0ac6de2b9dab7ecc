/*
 * Runs printer, line display and fiscal commands against one Epson device reached through a single
 * address string, connecting again on every call. Each command method logs START, builds a new
 * Connections holder from the instance factory, connects the device it needs, passes that device
 * to the caller's lambda and logs END in a finally block. The state monitor is shared across
 * calls: a successful printer connect makes it watch that printer, its current hardware state
 * decides the printer command's result, and its DISCONNECTED report makes the factory disconnect
 * before the registered listener is told.
 */
package com.melreria.epsonprinter.impl.connection_manager

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.EpsonInstanceFactory
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.impl.service.EpsonPrinterStateMonitor
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperLineDisplay
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter
import com.melreria.epsonprinter.tse.api.exception.PrinterNotConnectedException
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner

class EpsonConnectionManager(
    internal val address: String,
    private val epsonInstanceFactory: EpsonInstanceFactory,
    private val logger: Logger,
    private val printerStateMonitor: EpsonPrinterStateMonitor
) : ConnectionManager<
        EpsonWrapperLineDisplay,
        EpsonWrapperPrinter,
        EpsonFiscalCommandRunner>()
{
    /**
     * The listener is registered once, at construction. It reads statusListener each time an event
     * arrives, so a listener set later through observePrinterState still gets events. When
     * statusListener is null, events are dropped after the factory disconnect.
     */
    init {
        printerStateMonitor.stateListener = object : PrinterStatusListener {
            override fun connectivityStateChanged(state: PrinterConnectionState) {
                if (state == PrinterConnectionState.DISCONNECTED) {
                    // The factory disconnects before the outside listener hears of the change. Any
                    // other state is only forwarded.
                    epsonInstanceFactory.disconnect()
                }

                statusListener?.connectivityStateChanged(state)
            }
        }
    }

    private var statusListener: PrinterStatusListener? = null
    /**
     * This replaces the listener rather than adding one, so only the latest listener receives
     * connectivity changes. Passing null stops forwarding.
     */
    fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
        statusListener = printerStatusListener
    }

    /**
     * Holds the printer, display and fiscal instances of the EpsonInstanceFactory and connects them
     */
    private inner class Connections(

    ) {
        /**
         * These are fetched from the factory when the holder is built, once per command call. The
         * display and fiscal connects and all three command lambdas use these fields.
         */
        val printer = epsonInstanceFactory.getPrinter()
        val display = epsonInstanceFactory.getDisplay()
        val fiscal = epsonInstanceFactory.getFiscal()

        private fun getAppropriateAddress(): String {
            return if (address.contains("usb", ignoreCase = true)) {
                "USB:"
            } else if (address.contains(":")) {
                "BT:$address"
            } else {
                "TCP:$address"
            }
        }

        /**
         * Returns whether the printer may be used and never throws. Epos2Exception status 5 counts
         * as success. Status 2 leads to one disconnect and one retry with the flag set, so a
         * second status 2 returns false. Every other failure is logged and returns false.
         */
        fun connectPrinter(connectionPreviouslyAttempted: Boolean = false): Boolean {
            return try {
                val printer = epsonInstanceFactory.getPrinter()
                logger.log(LogType.PRINTER_COMMAND_STATE, "Connecting")
                printer.connect(getAppropriateAddress(), 5000)
                logger.log(LogType.PRINTER_COMMAND_STATE, "Connected")
                // Monitoring starts only after a clean connect. The status 5 path returns true
                // without reaching this line.
                printerStateMonitor.monitorStatusForPrinter(printer)
                true
            } catch (e: Exception) {
                if (e is Epos2Exception) {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Exception connecting - ${e.errorStatus}")
                    if (e.errorStatus == 5) {
                        true
                    } else if (e.errorStatus == 2 && !connectionPreviouslyAttempted) {
                        // Disconnect errors are swallowed, because the retry below decides the
                        // result.
                        try {
                            printer.disconnect()
                        } catch (e: Exception) {
                            // ignore
                        }
                        connectPrinter(true)
                    } else {
                        false
                    }
                } else {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Exception connecting - $e")
                    false
                }
            }
        }

        /**
         * This uses the same status handling as connectPrinter, applied to the display, but starts
         * no state monitoring.
         */
        fun connectDisplay(connectionPreviouslyAttempted: Boolean = false): Boolean {
            return try {
                logger.log(LogType.DISPLAY_COMMAND_STATE, "Connecting")
                display.connect(getAppropriateAddress(), 5000)
                logger.log(LogType.DISPLAY_COMMAND_STATE, "Connected")
                true
            }  catch (e: Exception) {
                if (e is Epos2Exception) {
                    logger.log(LogType.DISPLAY_COMMAND_STATE, "Exception connecting - ${e.errorStatus}")
                    if (e.errorStatus == 5) {
                        true
                    } else if (e.errorStatus == 2 && !connectionPreviouslyAttempted) {
                        try {
                            display.disconnect()
                        } catch (e: Exception) {
                            // ignore
                        }
                        connectDisplay(true)
                    } else {
                        false
                    }
                } else {
                    logger.log(LogType.DISPLAY_COMMAND_STATE, "Exception connecting - $e")
                    false
                }
            }
        }

        /**
         * This uses the same status handling for the fiscal object; its timeout is passed as a
         * Long.
         */
        fun connectFiscal(connectionPreviouslyAttempted: Boolean = false): Boolean {
            return try {
                logger.log(LogType.FISCAL_COMMAND_STATE, "Connecting")
                fiscal.connect(getAppropriateAddress(), 5000L)
                logger.log(LogType.FISCAL_COMMAND_STATE, "Connected")
                true
            } catch (e: Exception) {
                if (e is Epos2Exception) {
                    logger.log(LogType.FISCAL_COMMAND_STATE, "Exception connecting - ${e.errorStatus}")
                    if (e.errorStatus == 5) {
                        true
                    } else if (e.errorStatus == 2 && !connectionPreviouslyAttempted) {
                        try {
                            fiscal.disconnect()
                        } catch (e: Exception) {
                            // ignore
                        }
                        connectFiscal(true)
                    } else {
                        false
                    }
                } else {
                    logger.log(LogType.FISCAL_COMMAND_STATE, "Exception connecting - $e")
                    false
                }
            }
        }
    }

    /**
     * Obtains a printer, attempts to connect to it, and then runs the command given if it was
     * possible to connect.
     *
     * Returns true if it was possible to connect and execute the command, false if it wasn't.
     * Bear in mind that the relevant exception will not be thrown in this case, so you will
     * need to manually handle this.
     */
    override fun printerCommand(
        runCommand: (EpsonWrapperPrinter) -> Unit,
        result: (Boolean, Set<HardwareState>) -> Unit
    ) {
        // Every failure here, including an exception from runCommand, is reported through result
        // and never thrown. This differs from the display and fiscal commands, which throw.
        try {
            logger.log(LogType.PRINTER_COMMAND_STATE, "START")
            val connections = Connections()

            if (!connections.connectPrinter()) {
                logger.log(LogType.PRINTER_COMMAND_STATE, "Tried to connect, status says not connected, returning early")
                result.invoke(false, printerStateMonitor.currentHardwareState)
                return
            }
            // The command buffer is emptied before the caller's command adds to it.
            connections.printer.clearCommandBuffer()
            // The receive listener is cleared both before and after the command. A listener left
            // by an earlier call therefore does not fire during this one, and one installed by
            // runCommand does not outlive it.
            connections.printer.setReceiveEventListener(null)
            runCommand.invoke(connections.printer)
            connections.printer.setReceiveEventListener(null)

            // The state is read after runCommand returns, so the result reflects the device after
            // the command was sent.
            val hardwareState = printerStateMonitor.currentHardwareState
            // Only these states fail the command. For example, {PAPER_NEARLY_EMPTY} or an empty
            // set gives true, while {PAPER_NEARLY_EMPTY, COVER_OPEN} gives false.
            val isInterruptingHardwareState = hardwareState.any {
                it == HardwareState.NO_CONNECTION ||
                it == HardwareState.OFFLINE ||
                it == HardwareState.PAPER_EMPTY ||
                it == HardwareState.COVER_OPEN ||
                it == HardwareState.BATTERY_EMPTY ||
                it == HardwareState.UNRECOVERABLE_ERROR ||
                it == HardwareState.WRONG_PAPER_SIZE ||
                it == HardwareState.PRINT_HEAD_OVERHEAT ||
                it == HardwareState.BATTERY_OVERHEAT ||
                it == HardwareState.PRINT_MOTOR_OVERHEAT
            }
            result.invoke(!isInterruptingHardwareState, hardwareState)
        } catch (e: Exception) {
            // An exception from connecting or from runCommand ends here as false, together with
            // the monitor's current state.
            result.invoke(false, printerStateMonitor.currentHardwareState)
        } finally {
            logger.log(LogType.PRINTER_COMMAND_STATE, "END")
        }
    }

    /**
     * Obtains a display, attempts to connect to it, and then runs the command given
     */
    override fun displayCommand(runCommand: (EpsonWrapperLineDisplay) -> Unit) {
        try {
            logger.log(LogType.DISPLAY_COMMAND_STATE, "START")
            val connections = Connections()

            // A failed connect throws rather than reporting through a callback, and the finally
            // block still logs END. Exceptions from runCommand also propagate to the caller.
            if (!connections.connectDisplay()) {
                logger.log(LogType.DISPLAY_COMMAND_STATE, "Tried to connect, status says not connected, returning early")
                throw PrinterNotConnectedException()
            }
            connections.display.setReceiveEventListener(null)
            runCommand.invoke(connections.display)
            connections.display.setReceiveEventListener(null)
        } finally {
            logger.log(LogType.DISPLAY_COMMAND_STATE, "END")
        }
    }

    /**
     * Obtains a fiscal communicator, attempts to connect to it, and then runs the command given
     */
    override fun fiscalCommand(runCommand: (EpsonFiscalCommandRunner) -> Unit) {
        try {
            logger.log(LogType.FISCAL_COMMAND_STATE, "START")
            val connections = Connections()

            // A failed connect throws the same way as displayCommand. No receive listener is reset
            // for the fiscal object.
            if (!connections.connectFiscal()) {
                logger.log(LogType.FISCAL_COMMAND_STATE, "Tried to connect, status says not connected, returning early")
                throw PrinterNotConnectedException()
            }
            runCommand.invoke(connections.fiscal)
        } finally {
            logger.log(LogType.FISCAL_COMMAND_STATE, "END")
        }
    }
}
