package de.rennetro.zvtintegration.communication.responses

/**
 * Intermediate status (04 FF) as display text.
 */
data class IntermediateStatus(val message: String) : Response()
