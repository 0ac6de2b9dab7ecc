/*
 * Adapts TseServiceEpson calls for a setup screen. setup hands the caller's listener straight to
 * the service. registerClient wraps the service callbacks and translates them into
 * TseRegisterClientListener calls. On success, the "InstallTse" notification is removed first.
 * Failures are reduced to a TseRegisterClientStatus.
 */
package com.melreria.melreria.tse.info

import androidx.lifecycle.ViewModel
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.tse.TseServiceEpson
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.status.TseRegisterClientStatus

class TseInfoSetupViewModelEpson(private val tseServiceEpson: TseServiceEpson) : ViewModel() {
    fun setup(listener: TseServiceListener) {
        tseServiceEpson.setupForRegistration(listener)
    }

    // Maps the "connected to another TSE" error message to NO_TSE_INSTALLED; everything else is UNKNOWN
    private fun getTseRegisterClientStatus(exception: TseException): TseRegisterClientStatus {
        // Both checks must match. A different commandException with the same message still falls
        // through to UNKNOWN.
        if (exception.commandException == CommandException.UNKNOWN) {
            if (exception.message == "Ihre Kasse ist mit einer anderen TSE verbunden.") {
                return TseRegisterClientStatus.NO_TSE_INSTALLED
            }
        }
        return TseRegisterClientStatus.UNKNOWN
    }

    fun registerClient(listener: TseRegisterClientListener) {
        tseServiceEpson.registerClient(object : TseServiceListener {
            override fun failure(exception: TseException?) {
                // A null exception skips the mapping and reports UNKNOWN.
                val status = exception?.let { getTseRegisterClientStatus(it) } ?: TseRegisterClientStatus.UNKNOWN
                listener.callFailed(status)
            }

            override fun success() {
                // Runs before clientRegistered, so the notification is already gone when the
                // listener reacts.
                NotificationCenter.getInstance().removeNotification("InstallTse")
                listener.clientRegistered()
            }
        })
    }
}
