/*
 * Serializable holder for a terminal command and its response, with a flag that marks error
 * responses.
 */
package de.rennetro.zvtintegration

import de.rennetro.zvtintegration.communication.commands.Command
import de.rennetro.zvtintegration.communication.responses.ErrorMeta
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import de.rennetro.zvtintegration.communication.responses.Response
import java.io.Serializable

/**
 * Used to transmit both the command and its response together.
 */
class CommandResponse(val command: Command, val response: Response): Serializable {
    /**
     * True when the response is either an ErrorResponse or an ErrorMeta; ZvtLoggerHelper uses it
     * to choose failure over success logging.
     */
    val isErrorResponse = (response is ErrorResponse) || (response is ErrorMeta)

    override fun toString(): String {
        return "command: $command, response: $response"
    }
}
