/*
 * Response that only wraps an Apdu; as a data class it compares by that Apdu.
 */
package de.rennetro.zvtintegration.communication

import de.rennetro.zvtintegration.communication.zvt.Apdu

data class Unknown(val apdu: Apdu) : Response()
