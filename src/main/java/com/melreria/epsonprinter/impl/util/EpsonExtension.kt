/*
 * Translates Epson SDK results into this library's own types. Exception error statuses become
 * CommandException values, integer callback codes become display or printer command statuses, and
 * a printer status snapshot becomes a list of hardware states. Each mapping is a plain lookup with
 * a catch-all for values it does not list, so new or unexpected codes never throw.
 */
package com.melreria.epsonprinter.impl.util

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.PrinterStatusInfo
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.DisplayCommandStatus
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterCommandStatus

// Numeric values are the error codes reported by the Epson SDK.
fun Epos2Exception.toCommandError() : CommandException {
    // Any status outside 1 to 9 falls back to UNKNOWN.
    return when (this.errorStatus) {
        1 -> CommandException.INVALID_PARAMETER
        2 -> CommandException.CONNECTION
        3 -> CommandException.TIMEOUT
        4 -> CommandException.MEMORY_ALLOCATION
        5 -> CommandException.CONNECTION_ALREADY_ESTABLISHED
        6 -> CommandException.PROCESSING
        7 -> CommandException.NOT_FOUND
        8 -> CommandException.IN_USE
        9 -> CommandException.DEVICE_TYPE_INVALID
        else -> CommandException.UNKNOWN
    }
}

// Numeric values are the callback codes reported by the Epson SDK.
fun displayCommandStatusFromInt(result: Int) : DisplayCommandStatus {
    // Codes not listed, such as 9, 12 or 13, all yield ERR_UNKNOWN here, even though the printer
    // mapping below knows them.
    return when (result) {
        0 -> DisplayCommandStatus.SUCCESS
        1 -> DisplayCommandStatus.ERR_TIMEOUT
        2 -> DisplayCommandStatus.ERR_NOT_FOUND
        3 -> DisplayCommandStatus.ERR_AUTORECOVER
        4 -> DisplayCommandStatus.ERR_COVER_OPEN
        5 -> DisplayCommandStatus.ERR_CUTTER
        6 -> DisplayCommandStatus.ERR_MECHANICAL
        7 -> DisplayCommandStatus.ERR_EMPTY
        8 -> DisplayCommandStatus.ERR_UNRECOVERABLE
        10 -> DisplayCommandStatus.ERR_PORT
        11 -> DisplayCommandStatus.ERR_INVALID_WINDOW
        15 -> DisplayCommandStatus.ERR_BATTERY_LOW
        16 -> DisplayCommandStatus.ERR_TOO_MANY_REQUESTS
        255 -> DisplayCommandStatus.ERR_FAILURE
        else -> DisplayCommandStatus.ERR_UNKNOWN
    }
}

/**
 * Maps printer callback codes with the same catch-all. 11 is not listed and so yields ERR_UNKNOWN.
 * 13 yields PRINTING, the only non-success result without an ERR_ prefix.
 */
fun printerCommandStatusFromInt(result: Int) : PrinterCommandStatus {
    return when (result) {
        0 -> PrinterCommandStatus.SUCCESS
        1 -> PrinterCommandStatus.ERR_TIMEOUT
        2 -> PrinterCommandStatus.ERR_NOT_FOUND
        3 -> PrinterCommandStatus.ERR_AUTORECOVER
        4 -> PrinterCommandStatus.ERR_COVER_OPEN
        5 -> PrinterCommandStatus.ERR_CUTTER
        6 -> PrinterCommandStatus.ERR_MECHANICAL
        7 -> PrinterCommandStatus.ERR_EMPTY
        8 -> PrinterCommandStatus.ERR_UNRECOVERABLE
        9 -> PrinterCommandStatus.ERR_SYSTEM
        10 -> PrinterCommandStatus.ERR_PORT
        12 -> PrinterCommandStatus.ERR_JOB_NOT_FOUND
        13 -> PrinterCommandStatus.PRINTING
        14 -> PrinterCommandStatus.ERR_SPOOLER
        15 -> PrinterCommandStatus.ERR_BATTERY_LOW
        16 -> PrinterCommandStatus.ERR_TOO_MANY_REQUESTS
        17 -> PrinterCommandStatus.ERR_REQUEST_ENTITY_TOO_LARGE
        255 -> PrinterCommandStatus.ERR_FAILURE
        else -> PrinterCommandStatus.ERR_UNKNOWN
    }
}

// Numeric values are the printer status constants of the Epson SDK.
fun PrinterStatusInfo.hardwareState(): List<HardwareState> {
    // Every check below runs independently and may append, so one snapshot can report several
    // states in the order of the checks, or an empty list when none match.
    val retVal = mutableListOf<HardwareState>()

    // Paper values 2 and 1 are exclusive, so at most one paper state is added; other values add
    // none.
    if (paper == 2) {
        retVal.add(HardwareState.PAPER_EMPTY)
    }
    else if (paper == 1) {
        retVal.add(HardwareState.PAPER_NEARLY_EMPTY)
    }

    if (online == 0) {
        retVal.add(HardwareState.OFFLINE)
    }

    if (connection == 0) {
        retVal.add(HardwareState.NO_CONNECTION)
    }

    if (coverOpen == 1) {
        retVal.add(HardwareState.COVER_OPEN)
    }

    // Either of the two fields set to 1 adds the same single state.
    if (paperFeed == 1 || panelSwitch == 1) {
        retVal.add(HardwareState.PAPER_FEED_CONFIG_WRONG)
    }

    if (errorStatus == 1 ||
            errorStatus == 2) {
                retVal.add(HardwareState.PAPER_MECHANICAL_CUTTER_ERROR)
    }
    else if (errorStatus == 3) {
        retVal.add(HardwareState.UNRECOVERABLE_ERROR)
    }
    else if (errorStatus == 4) {
        // For error status 4 the detail comes from autoRecoverError; values other than 0 to 3 add
        // nothing.
        when (autoRecoverError) {
            0 -> {
                retVal.add(HardwareState.PRINT_HEAD_OVERHEAT)
            }
            1 -> {
                retVal.add(HardwareState.PRINT_MOTOR_OVERHEAT)
            }
            2 -> {
                retVal.add(HardwareState.BATTERY_OVERHEAT)
            }
            3 -> {
                retVal.add(HardwareState.WRONG_PAPER_SIZE)
            }
        }
    }

    // Battery is only reported when the level is exactly 0.
    if (batteryLevel == 0) {
        retVal.add(HardwareState.BATTERY_EMPTY)
    }

    return retVal
}
