/*
 * Handles a product update push by running the full product delta pull for the tenant. It reads
 * the product id from the message only so it can name it in the failure log. Any exception is
 * logged and handed to the crash handler instead of escaping.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.NotificationData
import com.melreria.melreria.product.model.api.ProductSynchronization

import okhttp3.OkHttpClient

/**
 * Push "productUpdate": pulls the products changed since the last product sync, which include the
 * one named in the message.
 */
class FetchProductNotification(private val data: NotificationData) {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: String) {
        Log.i(CloudMessagingReceiver::class.java.name, "Product-Received")

        // Only labels the failure log.
        val productId = data.getString(PRODUCT_ID)
        try {
            // The whole delta sync runs, not a fetch of the single product, so a push without an
            // id still syncs. Here the tenant id is a String, while some sibling handlers take a
            // Long.
            ProductSynchronization(applicationState, httpClient, tenantId).syncFromBackend()
        } catch (e: Exception) {
            // A missing or blank id leaves the id out. Id "42" logs "Product sync failed:
            // id={42}", with the braces kept as literal text.
            val message = if (productId != null && productId.isNotBlank()) "Product sync failed: id={$productId}" else "Product sync failed"
            Log.e("ProductMessage", message, e)
            handler.report(e)
        }
    }

    companion object {
        /**
         * The key read from the push data. Because it only feeds the log, a wrong key changes
         * logging but not syncing.
         */
        const val PRODUCT_ID = "p_product_id"
    }
}
