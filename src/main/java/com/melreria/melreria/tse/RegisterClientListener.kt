/*
 * Handles the outcome of registering a client on a TSE. On success it marks the TSE in use and
 * notifies the caller's listener. On failure it looks for a recovery entry that matches the
 * error's response code and has not been tried yet, then starts an admin unblock or a PUK change.
 * If there is no such entry, it reports the failure to the caller's listener.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.util.ExceptionToRecover
import com.melreria.melreria.tse.util.noTseFound

/**
 * implements listener that gets called after registering client was started. Handles recovery options.
 */
class RegisterClientListener constructor(internal val service: TseServiceEpson, internal val recovery: List<ExceptionToRecover>, internal val device: TssDevice, internal val listener: TseServiceListener, internal val clientId: String) : SuccessListener {
    override fun error(exception: TseException) {
        service.logMessage(LogTag.TseRegisterClient, "Failed registering client: ${service.getErrorDescription(exception)}", exception)
        // Picks the first untried entry with the same response code, so each entry in the list is
        // used for at most one recovery attempt.
        val recover = recovery.firstOrNull { it.responseCode == exception.responseCode && !it.attemptedToRecover }
        if (recover != null) {
            // Marked before the recovery call starts, so a later error with the same code cannot
            // select this entry again.
            recover.attemptedToRecover = true
            // Only TSE_BLOCKED and PUK_CHANGE_REQUIRED start a recovery; a matching entry with any
            // other code is marked tried, but then neither a recovery nor listener.failure runs.
            if (recover.responseCode == ResponseCode.TSE_BLOCKED) {
                // Recovery passes this listener on; its retry reports straight to the caller's
                // listener, not here.
                service.unblockAdmin(LogTag.TseRegisterClient, device, RegisterClientUnblockListener(this))
            } else if (recover.responseCode == ResponseCode.PUK_CHANGE_REQUIRED) {
                service.changePuk(LogTag.TseRegisterClient, device, RegisterClientChangePukListener(this))
            }
        } else {
            // When the error means no TSE was found, the TSE is marked not in use before the
            // failure reaches the listener.
            if (exception.noTseFound()) {
                service.tseData.setTseNotInUse()
            }
            listener.failure(exception)
        }
    }

    override fun success() {
        service.logMessage(LogTag.TseRegisterClient, "Successfully registered client!", null, true)
        service.tseData.setTseInUse()
        listener.success()
    }

}
