package com.melreria.epsonprinter.tse.api.exception

import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.tse.ResponseCode

/**
 * This exception will be thrown whenever printer isn't connected.
 */
class PrinterNotConnectedException internal constructor() :
    TseException(ResponseCode.ERR_UNKNOWN, null, CommandException.UNKNOWN, MESSAGE) {
    /**
     * The message is a shared constant, so every instance carries the same text, with a null error
     * response and ERR_UNKNOWN.
     */
    companion object {
        const val MESSAGE = "Not connected to printer"
    }
}
