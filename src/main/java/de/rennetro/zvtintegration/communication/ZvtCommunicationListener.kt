/*
 * Declares two callbacks: one taking a completed Response and one taking each IntermediateStatus.
 */
package de.rennetro.zvtintegration.communication

import de.rennetro.zvtintegration.communication.responses.IntermediateStatus
import de.rennetro.zvtintegration.communication.responses.Response

public interface ZvtCommunicationListener {

    public fun onComplete(response: Response)
    public fun onIntermediateStatus(status: IntermediateStatus)

}
