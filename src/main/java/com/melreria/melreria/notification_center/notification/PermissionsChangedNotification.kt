package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.security.database.SecurityServiceRepository
import com.melreria.melreria.security.sync.SecurityUserSynchronization

import okhttp3.OkHttpClient

/**
 * Push "permissionsUpdated": the feature rights come from the access token's claims, so a new
 * token is fetched; the role pull that follows is the first request with it and also refreshes
 * the cashiers' roles.
 */
class PermissionsChangedNotification {

    fun performAction(handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: Long,
                      logger: Logger) {
        Log.i(CloudMessagingReceiver::class.java.name, "Permissions-Received")

        try {
            HttpServiceClient.getInstance().clearAndGetNewAccessToken()
            SecurityUserSynchronization(SecurityServiceRepository(), httpClient, tenantId, logger).syncFromBackend()
        } catch (e: Exception) {
            Log.e("PermissionsMessage", "Permissions refresh failed", e)
            handler.report(e)
        }
    }

}
