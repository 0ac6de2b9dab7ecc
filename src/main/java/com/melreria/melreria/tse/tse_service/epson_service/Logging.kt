/*
 * Sends TSE log messages, each prefixed with the cash register id, either to Logcat or to the
 * Loggly logger, and separately reports exceptions to the general Logger.
 */
package com.melreria.melreria.tse.tse_service.epson_service

import android.util.Log

import com.melreria.epsonprinter.tse.api.exception.PrinterNotConnectedException
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLoggerContextFree

class Logging(
    private val logglyLogger: LogglyLoggerContextFree,
    private val logger: Logger,
    private val cashRegisterId: String
) {
    /**
     * debug only picks the destination. Reporting depends on the exception, on recoverable and on
     * the exception type, so a debug call with a non-recoverable exception is still reported.
     */
    fun log(logTag: LogTag, message: String, exception: Throwable? = null, debug: Boolean = false, recoverable: Boolean = false) {
        // redirect to Logcat if in debug
        if (debug) {
            Log.d(logTag.toString(), "TSE: [$cashRegisterId] - $message", exception)
        } else {
            logglyLogger.write(logTag, "[$cashRegisterId] - $message", exception)
        }
        if (exception != null && !recoverable && exception !is PrinterNotConnectedException) {
            // report the exception - not done for recoverable errors
            // and for not connected printer
            logger.report(exception)
        }
    }
}
