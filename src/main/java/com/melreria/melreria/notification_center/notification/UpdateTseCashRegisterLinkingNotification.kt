/*
 * Refreshes the TSS device data from the backend when a cash-register linking update arrives,
 * taking the HTTP client and tenant id from the application state. A failure is logged and
 * reported to the given Logger rather than thrown.
 */
package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.sync.TssDeviceSynchronization

class UpdateTseCashRegisterLinkingNotification {

    fun performAction(appState: ApplicationState, logger: Logger) {
        Log.i("TseCashRegisterLinking", "Update-Message-Received")

        try {
            TssDeviceSynchronization(TssDeviceRepository(), appState.okHttpClient, appState, appState.tenantId, logger).syncFromBackend()
        } catch (e: Exception) {
            Log.e("TseCashRegisterLink", "TseCashRegisterLinkUpdateService task failed.", e)
            logger.report(e)
        }
    }

}
