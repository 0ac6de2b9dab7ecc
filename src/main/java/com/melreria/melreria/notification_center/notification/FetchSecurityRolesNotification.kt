/*
 * Handles a security roles push by running the cashier security user pull over a new
 * SecurityServiceRepository. Any exception from the pull is logged and given to the crash handler,
 * never thrown. Unlike the permissions handler, it keeps the current access token.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.security.database.SecurityServiceRepository
import com.melreria.melreria.security.sync.SecurityUserSynchronization

import okhttp3.OkHttpClient

/**
 * Push "userSecurityRoleChange": pulls the cashiers' permission roles again.
 */
class FetchSecurityRolesNotification {

    /**
     * No message data is taken, so every such push runs the same full role pull.
     */
    fun performAction(handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: Long,
                      logger: Logger) {
        Log.i(CloudMessagingReceiver::class.java.name, "SecurityRoles-Received")

        try {
            // The repository is created anew on each call; the logger and tenant id go straight
            // into the sync.
            SecurityUserSynchronization(SecurityServiceRepository(), httpClient, tenantId, logger).syncFromBackend()
        } catch (e: Exception) {
            Log.e("SecurityRolesMessage", "Security roles sync failed", e)
            handler.report(e)
        }
    }

}
