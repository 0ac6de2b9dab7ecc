/*
 * Handles an inventory-update message by pulling product data and then inventory data from the
 * backend, each through a new synchronization object built from the same application state, HTTP
 * client and tenant id. Any exception from either sync is logged and handed to the crash handler
 * instead of reaching the caller.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.NotificationData
import com.melreria.melreria.product.inventory.InventorySynchronization
import com.melreria.melreria.product.model.api.ProductSynchronization

import okhttp3.OkHttpClient

class UpdateInventoryNotification(private val data: NotificationData) {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: String) {
        Log.i(CloudMessagingReceiver::class.java.name, "Inventory-Received")

        val variantId = data.getString("i_variant_id")
        try {
            // Products are synced before the inventory.
            ProductSynchronization(applicationState, httpClient, tenantId).syncFromBackend()
            // Runs only if the product sync returned without throwing; a product failure skips the
            // inventory sync too.
            InventorySynchronization(applicationState, httpClient, tenantId).syncFromBackend()
        } catch (e: Exception) {
            // The braces are literal text, so a variant id of 42 is logged as "id={42}"; a missing
            // or blank id gives the plain message.
            val message = if (variantId != null && variantId.isNotBlank()) "Inventory sync failed: id={$variantId}" else "Inventory sync failed"
            Log.e("InventoryMessage", message, e)
            handler.report(e)
        }
    }

}
