package com.melreria.epsonprinter.impl.connection_manager

import com.melreria.epsonprinter.api.service.HardwareState

/**
 * Manages an underlying connection with a particular printer
 */
abstract class ConnectionManager<DisplayType, PrinterType, FiscalType> {
    /**
     * Obtain a connection to the printer and then call the [runCommand] method with the line display object
     */
    abstract fun displayCommand(runCommand: (DisplayType) -> Unit)

    /**
     * Obtain a connection to the printer and then call the [runCommand] method with the printer object
     *
     * @param result Called with a boolean of whether the command was actually run against the device or not,
     * and the status of the device.
     */
    abstract fun printerCommand(runCommand: (PrinterType) -> Unit, result: (Boolean, Set<HardwareState>) -> Unit)

    /**
     * Obtain a connection to the printer and then call the [runCommand] method with the fiscal object
     */
    abstract fun fiscalCommand(runCommand: (FiscalType) -> Unit)
}
