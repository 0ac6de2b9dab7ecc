package de.rennetro.zvtintegration.communication.responses

/**
 * The terminal aborted the command (06 1E); message tells why.
 */
data class Abort(val message: String) : Response()
