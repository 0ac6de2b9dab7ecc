package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.product.model.api.ProductSynchronization
import com.melreria.melreria.product.price.PriceSynchronization

import okhttp3.OkHttpClient

/**
 * Push "priceUpdate": pulls the changed products, then the store's prices onto their variants.
 */
class SyncProductAndPriceNotification {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: String,
                      logger: Logger) {
        Log.i(CloudMessagingReceiver::class.java.name, "Price-Received")

        try {
            // Prices are written onto variants, so new variants must be there first.
            ProductSynchronization(applicationState, httpClient, tenantId).syncFromBackend()
            PriceSynchronization(applicationState, httpClient, tenantId).syncFromBackend()
        } catch (e: Exception) {
            Log.e("PriceMessage", "Product and price sync failed", e)
            handler.report(e)
        }
    }

}
