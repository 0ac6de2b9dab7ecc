/*
 * Tracks an Epson printer's connectivity and hardware conditions. It reads the printer's status
 * once, then registers a status-change listener that turns numbered events into a connectivity
 * value and a set of HardwareState flags. Only connectivity changes are pushed to the
 * PrinterStatusListener; flag changes are held for callers to poll through currentHardwareState.
 * Callers start with monitorStatusForPrinter and later call stopPrinterStatusMonitoring, which
 * resets connectivity to UNKNOWN.
 */
package com.melreria.epsonprinter.impl.service

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.PrinterStatusInfo
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter
import com.melreria.epsonprinter.lib_wrapper.epson.WrapperPrinterStatusChangeListener

class EpsonPrinterStateMonitor {
    /**
     * Assigning a listener immediately reports the current connectivity, so a late subscriber does
     * not wait for the next change.
     */
    var stateListener: PrinterStatusListener? = null
        set(value) {
            field = value
            value?.connectivityStateChanged(printerConnectivityState)
        }
    /**
     * Notifies only on an actual change, so two offline events in a row produce one callback.
     */
    var printerConnectivityState: PrinterConnectionState = PrinterConnectionState.UNKNOWN
        set(value) {
            if (field != value) {
                field = value
                stateListener?.connectivityStateChanged(field)
            }
        }

    /**
     * Changed from the status callback; outside readers should use currentHardwareState, which
     * returns a copy taken at call time.
     */
    val hardwareStates = mutableSetOf<HardwareState>()
    val currentHardwareState: Set<HardwareState>
        get() = hardwareStates.toSet()


    /**
     * Maps the status connection field: 1 gives CONNECTED, 0 gives DISCONNECTED, and any other
     * value gives UNKNOWN.
     */
    private fun printerStatus(statusInfo: PrinterStatusInfo): PrinterConnectionState = when {
        statusInfo.connection == 1 -> PrinterConnectionState.CONNECTED
        statusInfo.connection == 0 -> PrinterConnectionState.DISCONNECTED
        else -> PrinterConnectionState.UNKNOWN
    }

    @Throws(Epos2Exception::class)
    fun monitorStatusForPrinter(printer: EpsonWrapperPrinter) {
        // If the initial status read fails, connectivity keeps its previous value until the first
        // event arrives.
        try {
            printerConnectivityState = printerStatus(printer.getStatus())

        } catch (e: Epos2Exception) {
            // ignore
        }

        WrapperPrinterStatusChangeListener.setListener(printer, object : WrapperPrinterStatusChangeListener {
            override fun onPtrStatusChange(printer: EpsonWrapperPrinter, event: Int) {
                // Event codes without a branch here, such as 8, 9 or anything above 11, leave both
                // connectivity and flags unchanged.
                when(event) {
                    // printer online
                    0 -> {
                        // OFFLINE and NO_CONNECTION exclude each other: event 1 followed by event
                        // 2 leaves only NO_CONNECTION, and event 0 clears both.
                        printerConnectivityState = PrinterConnectionState.CONNECTED
                        hardwareStates -= HardwareState.OFFLINE
                        hardwareStates -= HardwareState.NO_CONNECTION
                    }
                    // printer offline
                    1 -> {
                        printerConnectivityState = PrinterConnectionState.DISCONNECTED
                        hardwareStates += HardwareState.OFFLINE
                        hardwareStates -= HardwareState.NO_CONNECTION
                    }
                    // printer not reachable
                    2 -> {
                        printerConnectivityState = PrinterConnectionState.DISCONNECTED
                        hardwareStates -= HardwareState.OFFLINE
                        hardwareStates += HardwareState.NO_CONNECTION
                    }
                    // cover closed
                    3 -> {
                        hardwareStates -= HardwareState.COVER_OPEN
                    }
                    // cover open
                    4 -> {
                       hardwareStates += HardwareState.COVER_OPEN
                    }
                    // paper ok
                    5 -> {
                        // Paper flags form one group: ok clears both, and nearly empty and empty
                        // each remove the other, so at most one is ever present.
                        hardwareStates.removeAll(setOf(HardwareState.PAPER_NEARLY_EMPTY, HardwareState.PAPER_EMPTY))
                    }
                    // paper nearly empty
                    6 -> {
                        hardwareStates -= HardwareState.PAPER_EMPTY
                        hardwareStates += HardwareState.PAPER_NEARLY_EMPTY
                    }
                    // paper empty
                    7 -> {
                        hardwareStates -= HardwareState.PAPER_NEARLY_EMPTY
                        hardwareStates += HardwareState.PAPER_EMPTY
                    }
                    // battery ok
                    10 -> {
                        hardwareStates -= HardwareState.BATTERY_EMPTY
                    }
                    // battery empty
                    11 -> {
                        hardwareStates += HardwareState.BATTERY_EMPTY
                    }
                }
            }
        })
        // The polling interval is set before startMonitor. If starting fails, the failure is
        // swallowed and the listener stays registered but receives no updates.
        printer.setInterval(PRINTER_MONITORING_INTERVAL_IN_MILLIS)
        try {
            printer.startMonitor()
        } catch (e: Exception) {
            // ignore
        }
    }

    fun stopPrinterStatusMonitoring(printer: EpsonWrapperPrinter) {
        try {
            printer.stopMonitor()
        } catch (e: Exception) {
            // ignore
        } finally {
            // Runs even when stopMonitor throws, so the listener sees UNKNOWN after stopping
            // unless the state was already UNKNOWN.
            printerConnectivityState = PrinterConnectionState.UNKNOWN
        }
    }

    companion object {
        const val PRINTER_MONITORING_INTERVAL_IN_MILLIS = 1000
    }
}
