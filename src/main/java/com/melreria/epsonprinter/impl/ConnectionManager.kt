/*
 * Abstract device gateway: each method runs a caller's command against one device handle, and only
 * printer commands report success and hardware state back.
 */
package com.melreria.epsonprinter.impl

import com.melreria.epsonprinter.api.service.HardwareState

abstract class ConnectionManager<DisplayType, PrinterType, FiscalType> {

    abstract fun printerCommand(runCommand: (PrinterType) -> Unit, result: (Boolean, currentState: Set<HardwareState>) -> Unit)

    abstract fun displayCommand(runCommand: (DisplayType) -> Unit)

    abstract fun fiscalCommand(runCommand: (FiscalType) -> Unit)
}
