/*
 * Resumes client registration once an unblock finishes. On success it repeats registerClient with
 * the owner's client id, device, listener and recovery list, and on error it passes the exception
 * to the owner's listener.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener

internal class RegisterClientUnblockListener(
    private val owner: RegisterClientListener
) : SuccessListener {

    override fun error(e: TseException) {
        owner.listener.failure(e)
    }

    override fun success() {
        owner.service.registerClient(owner.clientId, owner.device, owner.listener, owner.recovery)
    }

}
