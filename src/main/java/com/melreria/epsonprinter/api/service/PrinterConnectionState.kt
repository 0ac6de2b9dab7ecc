/*
 * Connection states passed to PrinterStatusListener; UNKNOWN covers any state that is not reported
 * as connected or disconnected.
 */
package com.melreria.epsonprinter.api.service

enum class PrinterConnectionState {
    CONNECTED,
    DISCONNECTED,
    UNKNOWN,
}
