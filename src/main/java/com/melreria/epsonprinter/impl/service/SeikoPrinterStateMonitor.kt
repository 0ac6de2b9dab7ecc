/*
 * Tracks the connectivity and hardware flags of a printer reached through WrapperPrinterManager.
 * It reads the connection once, then decodes each integer status passed to the manager's callback
 * into HardwareState flags. After every callback, connectivity follows the OFFLINE flag, and only
 * connectivity changes reach the PrinterStatusListener. stopPrinterStatusMonitoring removes the
 * callback and resets connectivity to UNKNOWN.
 */
package com.melreria.epsonprinter.impl.service

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.PrinterException

internal class SeikoPrinterStateMonitor(private val logger: Logger) {
    var stateListener: PrinterStatusListener? = null
        set(value) {
            field = value
            value?.connectivityStateChanged(printerConnectivityState)
        }

    var printerConnectivityState: PrinterConnectionState = PrinterConnectionState.UNKNOWN
        set(value) {
            if (field != value) {
                field = value
                stateListener?.connectivityStateChanged(field)
            }
        }

    val hardwareStates = mutableSetOf<HardwareState>()
    val currentHardwareState: Set<HardwareState>
        get() = hardwareStates.toSet()

    @Throws(PrinterException::class)
    fun monitorStatusForPrinter(printer: WrapperPrinterManager) {

        // Any exception from isConnect propagates before the callback is registered, so monitoring
        // does not start.
        printerConnectivityState = when (printer.isConnect()) {
            true -> PrinterConnectionState.CONNECTED
            false -> PrinterConnectionState.DISCONNECTED
        }

        printer.setCallbackFunctionListener {
            setEventStatesFromStatus(it)

            // Derived after decoding, so the Int.MIN_VALUE status yields DISCONNECTED and any
            // other value yields CONNECTED.
            printerConnectivityState = if (hardwareStates.contains(HardwareState.OFFLINE))
                PrinterConnectionState.DISCONNECTED
            else
                PrinterConnectionState.CONNECTED
        }
    }

    fun stopPrinterStatusMonitoring(printer: WrapperPrinterManager) {
        try {
            printer.setCallbackFunctionListener(null)
        } catch (e: Exception) {
            // ignore
        } finally {
            // Reset runs even if clearing the callback throws.
            printerConnectivityState = PrinterConnectionState.UNKNOWN
        }
    }

    /**
     * True only when the character at that index is '1'. Indexes past the string's end count as
     * clear, which covers high bits missing from short binary strings.
     */
    private fun String.bitSet(bit: Int) = if (getOrNull(bit) == '1') true else false

    private fun setEventStatesFromStatus(eventStatus: Int) {
        // reversed so that index 0 is the least significant bit
        val eventStatusBinaryString = Integer.toBinaryString(eventStatus).reversed()

        logger.log(LogType.PRINTER_COMMAND_STATE, "EVENT - $eventStatusBinaryString from $eventStatus")

        // Int.MIN_VALUE is treated as offline, and the early return keeps the other flags as they
        // were.
        if (eventStatus == Int.MIN_VALUE) {
            hardwareStates += HardwareState.OFFLINE
            return
        } else {
            hardwareStates -= HardwareState.OFFLINE
        }

        // Each checked bit either adds or removes its flag, so every other callback rewrites all
        // six flags; bits 5, 6 and above 7 are ignored. For example, status 17 reverses to
        // "10001", which sets BATTERY_EMPTY and PAPER_EMPTY and clears the rest.
        if (eventStatusBinaryString.bitSet(0)) {
            hardwareStates += HardwareState.BATTERY_EMPTY
        } else {
            hardwareStates -= HardwareState.BATTERY_EMPTY
        }

        if (eventStatusBinaryString.bitSet(1)) {
            hardwareStates += HardwareState.UNRECOVERABLE_ERROR
        } else {
            hardwareStates -= HardwareState.UNRECOVERABLE_ERROR
        }

        if (eventStatusBinaryString.bitSet(2)) {
            hardwareStates += HardwareState.BATTERY_OVERHEAT
        } else {
            hardwareStates -= HardwareState.BATTERY_OVERHEAT
        }

        if (eventStatusBinaryString.bitSet(3)) {
            hardwareStates += HardwareState.PAPER_MECHANICAL_CUTTER_ERROR
        } else {
            hardwareStates -= HardwareState.PAPER_MECHANICAL_CUTTER_ERROR
        }

        if (eventStatusBinaryString.bitSet(4)) {
            hardwareStates += HardwareState.PAPER_EMPTY
        } else {
            hardwareStates -= HardwareState.PAPER_EMPTY
        }

        if (eventStatusBinaryString.bitSet(7)) {
            hardwareStates += HardwareState.COVER_OPEN
        } else {
            hardwareStates -= HardwareState.COVER_OPEN
        }
    }

}
