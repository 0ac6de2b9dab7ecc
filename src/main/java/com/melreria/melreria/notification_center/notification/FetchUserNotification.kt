package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.NotificationData
import com.melreria.melreria.user.UserSynchronizationTask

import okhttp3.OkHttpClient

/**
 * Push "userUpdate": fetches the cashier named in the message and creates, updates or deactivates
 * it locally.
 */
class FetchUserNotification(private val data: NotificationData) {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient) {
        Log.i(CloudMessagingReceiver::class.java.name, "User-Received")

        val userId = data.getString(USER_ID)
        try {
            // A non-numeric tenant throws here and is reported like a failed sync.
            UserSynchronizationTask(applicationState.tenantId.toLong(), userId, System.currentTimeMillis(), httpClient)
                    .syncFromBackend()
        } catch (e: Exception) {
            Log.e("UserMessage", "User sync failed: id={$userId}", e)
            handler.report(e)
        }
    }

    companion object {
        const val USER_ID = "u_user_id"
    }
}
