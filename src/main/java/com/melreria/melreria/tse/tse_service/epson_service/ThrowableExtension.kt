/*
 * Builds display text for any Throwable, preferring a TseException response code name, then the
 * message, then the class name.
 */
package com.melreria.melreria.tse.tse_service.epson_service

import com.melreria.epsonprinter.tse.api.exception.TseException

fun Throwable.tseErrorDescription(): String {
    // For example, a TseException with code TIMEOUT and message "x" gives "TIMEOUT - x"; with a
    // blank message it gives just "TIMEOUT".
    return if (this is TseException && responseCode?.name?.isNotBlank() == true) {
        if (message?.isNotBlank() == true) {
            "${responseCode?.name} - $message"
        } else {
            responseCode?.name ?: ""
        }
    } else if (message?.isNotBlank() == true) {
        message!!
    } else {
        "Unknown Exception ${javaClass.name}"
    }
}
