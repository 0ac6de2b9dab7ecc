package de.rennetro.zvtintegration.communication.responses

/**
 * A negative answer from the terminal or a failed exchange; open so ErrorMeta can extend it.
 */
open class ErrorResponse(val message: String) : Response()
