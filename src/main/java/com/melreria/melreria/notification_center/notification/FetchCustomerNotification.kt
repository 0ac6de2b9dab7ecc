/*
 * Handles a customer update push by reading the customer id from the message and running the
 * single-customer sync for it. A failed sync is logged with the id and reported to the crash
 * handler. Nothing reaches the caller, and the method returns no result.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.customer.model.sync.CustomerSynchronization
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.NotificationData

/**
 * Push "customerUpdate": fetches the customer named in the message and stores it. A message
 * without a customer id does nothing.
 */
class FetchCustomerNotification(private val data: NotificationData) {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler) {
        Log.i(CloudMessagingReceiver::class.java.name, "Customer-Received")

        val customerId = data.getString(CUSTOMER_ID)
        // A whitespace-only id counts as missing too. The early return logs nothing beyond the
        // receipt line above, so a skipped push looks like a received one in the log.
        if (customerId == null || customerId.isBlank()) {
            return
        }
        try {
            // Unlike the pull handlers here, this sync gets only the application state and no HTTP
            // client or tenant id.
            CustomerSynchronization.synchronizeCustomer(applicationState, customerId)
        } catch (e: Exception) {
            Log.e("CustomerMessage", "Customer sync failed: id={$customerId}", e)
            handler.report(e)
        }
    }

    companion object {
        const val CUSTOMER_ID = "customer_id"
    }
}
