/*
 * Runs a price download from the backend as a Runnable, using the same lockFrom/unlockFrom calls
 * as the product sync. When lockFrom returns false, run() only writes the developer log line. The
 * unlock is in finally, so it also happens when the sync throws.
 */
package com.melreria.melreria.product.price

import android.content.Context
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.SyncManager
import okhttp3.OkHttpClient

class PriceSyncService(
        val context: Context,
        val logger: Logger,
        val httpClient: OkHttpClient,
        val tenantId: String) : Runnable {

    override fun run() {
        // Logged before the lock check, so it also appears for triggers that are skipped.
        LocalLogger.developerLog(this.javaClass.simpleName + " SyncFromBackend Triggered")
        val appState = context.applicationContext as ApplicationState
        if (SyncManager.lockFrom()) {
            try {
                PriceSynchronization(appState, httpClient, tenantId).syncFromBackend()
            } catch (e: InterruptedException) {
                logger.report(e)
                // Sets the interrupt flag again, since catching InterruptedException cleared it.
                Thread.currentThread().interrupt()
            } finally {
                SyncManager.unlockFrom()
            }
        }
    }
}
