package de.rennetro.zvtintegration.communication.responses

import de.rennetro.zvtintegration.communication.zvt.Apdu

/**
 * An APDU this library does not handle, kept as received.
 */
data class Unknown(val apdu: Apdu) : Response()
