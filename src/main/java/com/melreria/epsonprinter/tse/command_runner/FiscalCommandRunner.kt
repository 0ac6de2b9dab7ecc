/*
 * Contract for connecting to a fiscal element, checking and closing that connection, and running
 * typed TSE command requests.
 */
package com.melreria.epsonprinter.tse.command_runner

import com.melreria.epsonprinter.tse.api.TseCommandRequest

interface FiscalCommandRunner {
    fun connect(address: String, timeoutInMs: Long)
    fun connected(): Boolean
    fun disconnect()

    fun <CommandResponseType> runCommand(commandRequest: TseCommandRequest<CommandResponseType>)
}
