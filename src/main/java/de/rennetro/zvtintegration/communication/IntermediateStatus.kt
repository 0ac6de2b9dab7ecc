/*
 * Response variant with a status text; as a data class it compares by message.
 */
package de.rennetro.zvtintegration.communication

data class IntermediateStatus(val message: String) : Response()
