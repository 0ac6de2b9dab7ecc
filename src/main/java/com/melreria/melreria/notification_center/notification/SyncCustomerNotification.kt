/*
 * Handles a push that asks the register to upload its customers. It runs the customer update sync
 * toward the backend with a fixed correlation purpose naming this class. Any exception is logged
 * and reported to the crash handler rather than thrown.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.customer.model.sync.CustomersUpdateSynchronization
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.messaging.CloudMessagingReceiver

import okhttp3.OkHttpClient

/**
 * Push "customerBackendUpdatePush": sends every stored customer to the backend as an update.
 */
class SyncCustomerNotification {

    /**
     * Note the parameter order, which differs from the sibling handlers: logger comes before
     * tenantId and httpClient. Callers passing arguments by position must follow it.
     */
    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      logger: Logger,
                      tenantId: Long,
                      httpClient: OkHttpClient) {
        Log.i(CloudMessagingReceiver::class.java.name, "CustomerBackendUpdatePush-Received")

        try {
            // This handler runs syncToBackend, the upload direction, where the other handlers pull
            // from the backend.
            CustomersUpdateSynchronization(applicationState, tenantId, httpClient, logger, CORRELATION_PURPOSE).syncToBackend()
        } catch (e: Exception) {
            Log.e("CustomerMessage", "Customer upload failed", e)
            handler.report(e)
        }
    }

    companion object {
        /**
         * Fixed text given to the upload sync as its correlation purpose. It is private, so
         * callers cannot change it.
         */
        private const val CORRELATION_PURPOSE = "SyncCustomerNotification"
    }
}
