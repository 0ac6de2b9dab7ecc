/*
 * Maps Seiko printer exception codes onto the shared CommandException values by grouping several
 * codes per result; any code not listed, including every positive one, becomes UNKNOWN.
 */
package com.melreria.epsonprinter.impl.util

import com.melreria.epsonprinter.api.service.CommandException
import com.brilavik.sdk.thermalprinter.PrinterException

// Numeric values are the error codes reported by the Seiko SDK.
fun PrinterException.toCommandError() : CommandException {
    return when(this.errorCode) {
        -9999,
        -503,
        -501,
        -303,
        -103 -> CommandException.INVALID_PARAMETER
        -402,
        -311 -> CommandException.MEMORY_ALLOCATION
        -13 -> CommandException.IN_USE
        -22,
        -21,
        -12 -> CommandException.CONNECTION
        else -> CommandException.UNKNOWN
    }
}
