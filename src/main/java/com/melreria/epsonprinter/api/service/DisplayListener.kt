/*
 * Callbacks for one display command: either a finished status, or an error kind with a message.
 */
package com.melreria.epsonprinter.api.service

interface DisplayListener {
    fun commandFinished(status: DisplayCommandStatus)

    fun commandError(error: CommandException, message: String)
}
