package com.melreria.epsonprinter.tse.command

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.lib_wrapper.epson.FiscalElement

/**
 * Base of all TSE commands; call sends the command and reports the outcome later through response,
 * or throws Epos2Exception.
 */
abstract class TseCommand<T> {
    companion object {
        // the timeout in milliseconds for the communication with the tse after a connection has been
        // established
        const val COMMAND_TIMEOUT = 15_000

        // the timeout in milliseconds for connecting to the tse via network
        const val CONNECT_TIMEOUT = 15_000
    }


    @Throws(Epos2Exception::class)
    abstract fun call(
        tssElement: FiscalElement,
        logger: Logger?,
        response: TseResponseListener<T>,
    )
}
