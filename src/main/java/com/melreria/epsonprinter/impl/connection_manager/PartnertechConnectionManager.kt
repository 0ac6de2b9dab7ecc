/*
 * Drives a printer reached through the factory's POSPrinter, while the display and fiscal commands
 * touch no device and pass null. A printer command first confirms or opens a connection, then asks
 * the printer for its status, and runs the caller's lambda only when that status holds nothing
 * beyond PAPER_NEARLY_EMPTY. Each library callback is turned into a blocking wait with a
 * CountDownLatch and a timeout, so the waits alone can hold the calling thread for up to 18
 * seconds. Connection changes seen while connecting go to the registered listener.
 */
package com.melreria.epsonprinter.impl.connection_manager

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterConnectionState
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.impl.PartnertechInstanceFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import net.posprinter.IDeviceConnection
import net.posprinter.POSPrinter

class PartnertechConnectionManager(
    private val instanceFactory: PartnertechInstanceFactory,
    private val logger: Logger,
) : ConnectionManager<Nothing?, POSPrinter, Nothing?>() {

    /**
     * Only events raised inside ensureConnected are forwarded here; when the listener is null they
     * are dropped.
     */
    var statusListener: PrinterStatusListener? = null

    fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
        statusListener = printerStatusListener
    }

    /**
     * Result is false with NO_CONNECTION when no connection or printer is available. It is false
     * with the queried state when that state blocks, and true with the state once runCommand has
     * returned. It is false with OFFLINE after any exception, including one from runCommand.
     */
    override fun printerCommand(
        runCommand: (POSPrinter) -> Unit,
        result: (Boolean, Set<HardwareState>) -> Unit
    ) {
        try {
            logger.log(LogType.PRINTER_COMMAND_STATE, "START")

            if (!ensureConnected()) {
                logger.log(LogType.PRINTER_COMMAND_STATE, "Tried to connect, returning early")
                result.invoke(false, setOf(HardwareState.NO_CONNECTION))
                return
            }

            // ensureConnected can report success without the factory holding a printer, so that
            // case gives the same NO_CONNECTION result.
            val printer = instanceFactory.printer ?: run {
                result.invoke(false, setOf(HardwareState.NO_CONNECTION))
                return
            }

            val hardwareState = queryHardwareState(printer)

            // Removing the non-blocking states leaves only the ones that stop the command.
            // {PAPER_NEARLY_EMPTY} becomes empty and the command runs, {COVER_OPEN} stays
            // non-empty and it does not, and an empty set runs.
            val isInterruptingState = (hardwareState - NON_BLOCKING_STATES).isNotEmpty()

            if (isInterruptingState) {
                result.invoke(false, hardwareState)
            } else {
                runCommand.invoke(printer)
                result.invoke(true, hardwareState)
            }
        } catch (e: Exception) {
            logger.log(LogType.PRINTER_COMMAND_STATE, "Exception - ${e.message}")
            result.invoke(false, setOf(HardwareState.OFFLINE))
        } finally {
            logger.log(LogType.PRINTER_COMMAND_STATE, "END")
        }
    }

    override fun displayCommand(runCommand: (Nothing?) -> Unit) {
        // No display on Partnertech
        runCommand.invoke(null)
    }

    /**
     * As with displayCommand, no device is contacted; the lambda runs at once with null.
     */
    override fun fiscalCommand(runCommand: (Nothing?) -> Unit) {
        runCommand.invoke(null)
    }

    /**
     * The factory's connection is read fresh on each access.
     */
    val connection: IDeviceConnection?
        get() = instanceFactory.connection

    private fun ensureConnected(): Boolean {
        val printer = instanceFactory.printer
        // An existing printer that confirms it is connected within three seconds is reused without
        // reconnecting.
        if (printer != null && checkIsConnected(printer)) {
            logger.log(LogType.PRINTER_COMMAND_STATE, "Already Connected")
            return true
        }

        logger.log(LogType.PRINTER_COMMAND_STATE, "Connecting")
        // Only statuses 1 and 2 release the latch. Status 4 only notifies the listener, so the
        // wait runs on to the timeout unless 1 or 2 follows.
        val latch = CountDownLatch(1)
        var connected = false

        // 1: connected, 2: connection failed, 4: connection interrupted
        instanceFactory.connect { status, _, _ ->
            when (status) {
                1 -> {
                    // The flag is set before countDown, so the waiting thread sees it once await
                    // returns.
                    connected = true
                    latch.countDown()
                    statusListener?.connectivityStateChanged(PrinterConnectionState.CONNECTED)
                }
                2 -> {
                    connected = false
                    latch.countDown()
                    statusListener?.connectivityStateChanged(PrinterConnectionState.DISCONNECTED)
                }
                4 -> {
                    statusListener?.connectivityStateChanged(PrinterConnectionState.DISCONNECTED)
                }
            }
        }

        // The await result is not checked. On timeout, connected is still false, so the method
        // returns false.
        latch.await(10, TimeUnit.SECONDS)

        if (connected) {
            logger.log(LogType.PRINTER_COMMAND_STATE, "Connected")
        } else {
            logger.log(LogType.PRINTER_COMMAND_STATE, "Connection failed")
        }
        return connected
    }

    private fun checkIsConnected(printer: POSPrinter): Boolean {
        val latch = CountDownLatch(1)
        var connected = false
        // Only status 1 counts as connected, and no answer within three seconds also gives false.
        printer.isConnect { status ->
            connected = status == 1
            latch.countDown()
        }
        latch.await(3, TimeUnit.SECONDS)
        return connected
    }

    private fun queryHardwareState(printer: POSPrinter): Set<HardwareState> {
        val latch = CountDownLatch(1)
        val states = mutableSetOf<HardwareState>()

        // Each status adds at most one state. -1, 8 and 64 all become OFFLINE, while 0 and
        // unexpected values add nothing, which lets the command run.
        printer.printerStatus { status ->
            when (status) {
                -1 -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: unknown")
                    states.add(HardwareState.OFFLINE)
                }
                0 -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: normal")
                }
                8 -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: requires feed button press")
                    states.add(HardwareState.OFFLINE)
                }
                12 -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: paper nearly empty")
                    states.add(HardwareState.PAPER_NEARLY_EMPTY)
                }
                16 -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: cover open")
                    states.add(HardwareState.COVER_OPEN)
                }
                32 -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: paper empty")
                    states.add(HardwareState.PAPER_EMPTY)
                }
                64 -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: printer error")
                    states.add(HardwareState.OFFLINE)
                }
                else -> {
                    logger.log(LogType.PRINTER_COMMAND_STATE, "Printer status: unexpected value $status")
                }
            }
            latch.countDown()
        }

        // A printer that does not answer within five seconds is treated as OFFLINE, which blocks
        // the command.
        val responded = latch.await(5, TimeUnit.SECONDS)
        if (!responded) {
            logger.log(LogType.PRINTER_COMMAND_STATE, "queryHardwareState timed out")
            states.add(HardwareState.OFFLINE)
        }
        return states
    }

    companion object {
        private val NON_BLOCKING_STATES = setOf(HardwareState.PAPER_NEARLY_EMPTY)
    }
}
