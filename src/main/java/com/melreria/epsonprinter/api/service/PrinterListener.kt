/*
 * Callbacks for one print command: either the final status with the hardware states, or an error
 * kind with a message.
 */
package com.melreria.epsonprinter.api.service

interface PrinterListener {
    fun commandFinished(status: PrinterCommandStatus, hardwareState: Set<HardwareState>)

    fun commandError(error: CommandException, message: String)
}
