/*
 * An error response that keeps the causing throwable and CommandMeta, and passes metaMessage on to
 * ErrorResponse.
 */
package de.rennetro.zvtintegration.communication.responses

import de.rennetro.zvtintegration.communication.CommandMeta

data class ErrorMeta(val throwable: Throwable, val metaMessage: String, val commandMeta: CommandMeta) :
    ErrorResponse(metaMessage)
