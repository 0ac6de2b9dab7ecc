package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.ForceUpdateDialog
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.NotificationData

import java.net.URL

/**
 * Push "forceNewRelease": shows the non-cancellable ForceUpdateDialog over the current screen; it
 * downloads the APK at the message's ACTION_URL and installs it.
 */
class ForceNewReleaseNotification(private val data: NotificationData) {

    fun performAction(applicationState: ApplicationState) {
        Log.i(CloudMessagingReceiver::class.java.name, "ForceNewRelease-Received")

        val url = data.getActionUrl()
        val activity = applicationState.currentActivity
        // Nothing to download, or no screen to show the dialog on.
        if (url == null || url.isBlank() || activity == null) {
            Log.w("ForceNewRelease", "Force update not shown: url=$url, activity=$activity")
            return
        }
        try {
            val apkUrl = URL(url)
            activity.runOnUiThread {
                ForceUpdateDialog(activity, apkUrl, data).show()
            }
        } catch (e: Exception) {
            Log.e("ForceNewRelease", "Force update failed", e)
            applicationState.remoteCrashExceptionHandler.report(e)
        }
    }

}
