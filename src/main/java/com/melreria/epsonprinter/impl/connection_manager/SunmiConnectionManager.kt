/*
 * Runs printer commands on the default printer from the PrinterSdk singleton and turns its
 * reported status into a set of hardware states. printerCommand asks the SDK for the default
 * printer, runs the caller's command on it, then queries its status and passes the mapped states
 * to the result callback. Display and fiscal commands receive null, and resetConnection destroys
 * the SDK instance.
 */
package com.melreria.epsonprinter.impl.connection_manager

import android.content.Context
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.HardwareState
import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.enums.Status

class SunmiConnectionManager(private val context: Context, private val logger: Logger): ConnectionManager<Nothing?, PrinterSdk.Printer, Nothing?>() {

    /**
     * A command that reaches the printer is reported as true even when its status maps to a
     * hardware problem, so callers must check the set as well as the flag.
     */
    override fun printerCommand(
        runCommand: (PrinterSdk.Printer) -> Unit,
        result: (Boolean, Set<HardwareState>) -> Unit
    ) {
        try {
            logger.log(LogType.PRINTER_COMMAND_STATE, "START")

            (getPrinter { printer ->
                if (printer == null) {
                    result(false, setOf(HardwareState.NO_CONNECTION))
                    return@getPrinter
                }
                runCommand(printer)

                // A missing query API or missing status gives null, which maps to an empty set.
                val status = printer.queryApi()?.status
                result(true, hardwareStatesFromStatus(status))

            })
        } catch (e: Exception) {
            // Exceptions raised while requesting the printer, or inside the callback if it runs
            // during this call, are reported as no connection.
            logger.log(LogType.PRINTER_COMMAND_STATE, "Exception")
            result(false, setOf(HardwareState.NO_CONNECTION))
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
     * Any exception from destroy is swallowed, so the caller gets no signal about whether the
     * reset worked.
     */
    fun resetConnection() {
        try {
            PrinterSdk.getInstance().destroy()
        } catch (e: Exception) {}
    }

    private fun getPrinter(printerToUse: (PrinterSdk.Printer) -> Unit) {
        PrinterSdk.getInstance().getPrinter(context, object : PrinterSdk.PrinterListen {
            override fun onDefPrinter(printer: PrinterSdk.Printer) {
                printerToUse(printer)
            }

            // The list of printers is ignored; commands run only through onDefPrinter, so if the
            // SDK never calls it, result is never called.
            override fun onPrinters(printer: MutableList<PrinterSdk.Printer>) {
            }

        })
    }

    /**
     * Maps one status to at most one hardware state. Null and READY give an empty set, and each
     * listed status gives its own state, e.g. ERR_PAPER_OUT gives {PAPER_EMPTY}. The cartridge,
     * drum, carton, duplex and warning statuses all give {UNRECOVERABLE_ERROR}.
     */
    private fun hardwareStatesFromStatus(status: Status?): Set<HardwareState> {
        val hardwareState = when (status) {
            Status.UNKNOWN,
            Status.ERR_STEP,
            Status.ERR_CARTRIDGE_LOSS,
            Status.ERR_CARTRIDGE_MISMATCH,
            Status.ERR_CARTRIDGE_EMPTY,
            Status.ERR_DUPLEX_LOSS,
            Status.ERR_CARTON_EMPTY,
            Status.ERR_CARTON_LOSS,
            Status.ERR_CARTON_MISMATCH,
            Status.ERR_DRUM_EMPTY,
            Status.ERR_DRUM_LOSS,
            Status.ERR_DRUM_MISMATCH,
            Status.WARN_CARTRIDGE,
            Status.WARN_STANDARD_PAPER,
            Status.WARN_SPECIAL_PAPER,
            Status.WARN_PICK_PAPER,
            Status.WARN_THERMAL_PAPER,
            -> HardwareState.UNRECOVERABLE_ERROR

            Status.ERR_COVER, Status.ERR_COVER_INCOMPLETE -> HardwareState.COVER_OPEN
            Status.ERR_CUTTER -> HardwareState.PAPER_MECHANICAL_CUTTER_ERROR
            Status.ERR_PAPER_JAM -> HardwareState.PAPER_FEED_CONFIG_WRONG
            Status.ERR_PAPER_OUT -> HardwareState.PAPER_EMPTY
            Status.ERR_PAPER_MISMATCH -> HardwareState.WRONG_PAPER_SIZE
            Status.ERR_MOTOR_HOT, Status.ERR_PRINTER_HOT -> HardwareState.PRINT_HEAD_OVERHEAT
            Status.COMM -> HardwareState.NO_CONNECTION
            Status.OFFLINE -> HardwareState.OFFLINE
            Status.READY -> null
            else -> null
        }

        return if (status == null || status == Status.READY) {
            emptySet()
        } else {
            // A status not listed above falls to null here and is reported as {NO_CONNECTION}.
            setOf(hardwareState ?: HardwareState.NO_CONNECTION)
        }
    }
}
