/*
 * Handles a cash register update push. It logs that the push arrived, then runs the tenant's cash
 * register pull. Any exception from the pull is logged and passed to the crash handler instead of
 * being thrown to the caller. The message's cash register id is read before the pull but never
 * steers it.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.cashregister.sync.CashRegisterSynchronization
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.NotificationData

import okhttp3.OkHttpClient

/**
 * Push "cashRegisterUpdate": pulls the tenant's cash registers (names, stores) again.
 */
class FetchCashRegisterNotification(private val data: NotificationData) {

    /**
     * Only Exception subclasses are caught, so an Error thrown by the sync still leaves this
     * method. The caller gets no result either way and cannot tell success from a reported
     * failure.
     */
    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: Long,
                      logger: Logger) {
        Log.i(CloudMessagingReceiver::class.java.name, "CashRegister-Received")

        // Only labels the failure log.
        val cashRegisterId = data.getString(CASH_REGISTER_ID)
        try {
            CashRegisterSynchronization(applicationState, tenantId, httpClient, logger).syncFromBackend()
        } catch (e: Exception) {
            // A null or whitespace-only id drops the id part of the message. The braces are
            // literal text around the value, so id "7" logs "Cash register sync failed: id={7}".
            val message = if (cashRegisterId != null && cashRegisterId.isNotBlank()) "Cash register sync failed: id={$cashRegisterId}" else "Cash register sync failed"
            Log.e("CashRegisterMessage", message, e)
            handler.report(e)
        }
    }

    companion object {
        /**
         * The key NotificationData is asked for. If it is renamed, the id stops appearing in
         * failure logs, but the sync still runs.
         */
        const val CASH_REGISTER_ID = "cr_cash_register_id"
    }
}
