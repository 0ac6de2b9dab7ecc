/*
 * A single-method listener for connection changes, given to PrinterService.observePrinterState; a
 * lambda can implement it.
 */
package com.melreria.epsonprinter.api.service

fun interface PrinterStatusListener {

    fun connectivityStateChanged(state: PrinterConnectionState)
}
