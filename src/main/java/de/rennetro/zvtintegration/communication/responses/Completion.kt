package de.rennetro.zvtintegration.communication.responses

/**
 * Meta instruction which indicates that a logical unit has been completed
 */
class Completion : Response()
