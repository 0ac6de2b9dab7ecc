package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.store.StoreSynchronization

import okhttp3.OkHttpClient

/**
 * Push "storeUpdated": pulls the retailer with the selected store, its receipt texts and logo.
 */
class SyncStoreNotification {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: Long) {
        Log.i(CloudMessagingReceiver::class.java.name, "Store-Received")

        try {
            // The selected store is kept in config, as in StoreSyncService; without one there is
            // nothing to refresh.
            val storeId = ConfigRepository.getInstance().getString("store_id")?.toLong() ?: return
            StoreSynchronization(applicationState, storeId, tenantId, applicationState, httpClient).syncFromBackend()
        } catch (e: Exception) {
            Log.e("StoreMessage", "Store sync failed", e)
            handler.report(e)
        }
    }

}
