/*
 * Response variant with a message; as a data class it compares by message.
 */
package de.rennetro.zvtintegration.communication

data class Abort(val message: String) : Response()
