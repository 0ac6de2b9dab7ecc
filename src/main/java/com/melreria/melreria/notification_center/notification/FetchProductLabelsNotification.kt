/*
 * Handles a product label push by running a label pull over a newly created repository. Any
 * exception is logged and passed to the crash handler. The handler takes no message data, so every
 * push of this kind triggers the same full pull.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.product.label.database.ProductLabelRepository
import com.melreria.melreria.product.label.sync.ProductLabelSynchronization

import okhttp3.OkHttpClient

/**
 * Push "productLabelUpdate": pulls the discount labels again; labels the backend no longer has are
 * deleted.
 */
class FetchProductLabelsNotification {

    /**
     * The tenant id is passed straight into the sync unchanged. Failures are reported, never
     * rethrown.
     */
    fun performAction(handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: Long) {
        Log.i(CloudMessagingReceiver::class.java.name, "ProductLabels-Received")

        try {
            // A new ProductLabelRepository is built for each push rather than shared between
            // calls.
            ProductLabelSynchronization(ProductLabelRepository(), httpClient, tenantId).syncFromBackend()
        } catch (e: Exception) {
            Log.e("ProductLabelsMessage", "Product label sync failed", e)
            handler.report(e)
        }
    }

}
