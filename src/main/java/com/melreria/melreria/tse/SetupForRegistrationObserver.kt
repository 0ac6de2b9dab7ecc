/*
 * Finishes the setup started by SetupForRegistrationListener once the device has been written to
 * the database, reaching the service and the caller's listener through that parent.
 */
package com.melreria.melreria.tse

import android.content.Intent

import androidx.core.app.JobIntentService

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.sync.SyncToBackendService
import com.melreria.melreria.tse.model.data.TssDevice

import io.reactivex.observers.DisposableSingleObserver

/**
 * implements an observer for saving a device to the db
 */
class SetupForRegistrationObserver(private val parent: SetupForRegistrationListener) : DisposableSingleObserver<TssDevice>() {
    override fun onSuccess(device: TssDevice) {
        parent.service.logMessage(LogTag.TseSetupForRegistration, "Setup done for ${parent.service.printer}", null, true)
        // Queues a backend sync before reporting success; JobIntentService expects the same job id
        // on every enqueue for one service class.
        JobIntentService.enqueueWork(parent.service.appState, SyncToBackendService::class.java, 1001, Intent())
        parent.listener.success()
    }

    override fun onError(t: Throwable) {
        // Any Throwable from the save is turned into a TseException, so the listener receives the
        // same type as it does for device errors.
        val tse = TseException.parseException(t)
        parent.service.logMessage(LogTag.TseSetupForRegistration, "Failed setup - updateTseInDb for TSE ${parent.service.printer}: ${parent.service.getErrorDescription(tse)}", t)
        parent.listener.failure(tse)
    }

}
