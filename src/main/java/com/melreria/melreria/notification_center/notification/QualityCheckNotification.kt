package com.melreria.melreria.notification_center.notification

import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.sync.qualitycheck.QualityCheckIntentService

/**
 * Push "reconSyncData": runs the reconciliation of local totals against the backend in
 * QualityCheckIntentService.
 */
class QualityCheckNotification {

    fun performAction(applicationState: ApplicationState) {
        Log.i(CloudMessagingReceiver::class.java.name, "QualityCheck-Received")
        JobIntentService.enqueueWork(applicationState, QualityCheckIntentService::class.java, JOB_ID, Intent())
    }

    companion object {
        // One fixed job id per service class; 1000 to 1004 belong to the sync services.
        const val JOB_ID = 1005
    }
}
