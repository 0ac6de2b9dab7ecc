/*
 * Reacts to a voucher update message by running one voucher sync against the backend. Errors are
 * logged and reported to the crash handler, while the Logger is only passed on to the sync.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.voucher.VoucherSynchronization

import okhttp3.OkHttpClient

class UpdateVoucherNotification {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: String,
                      logger: Logger) {

        Log.i(CloudMessagingReceiver::class.java.name, "Voucher-Received")

        try {
            // The tenant id must be numeric; a value such as "abc" makes toLong throw, which the
            // catch below reports like a sync failure.
            VoucherSynchronization(applicationState, tenantId.toLong(), httpClient, logger).syncFromBackend()
        } catch (e: Exception) {
            Log.e("VoucherMessage", "Voucher sync failed", e)
            handler.report(e)
        }
    }

}
