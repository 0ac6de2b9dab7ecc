/*
 * Runs a product download from the backend as a Runnable, but only when SyncManager.lockFrom()
 * returns true; otherwise run() does nothing. The unlock sits in finally, so it happens even when
 * syncFromBackend throws.
 */
package com.melreria.melreria.product.model.api

import android.content.Context
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.SyncManager
import okhttp3.OkHttpClient

class ProductSyncService(
        val context: Context,
        val logger: Logger,
        val httpClient: OkHttpClient,
        val tenantId: String) : Runnable {

    override fun run() {
        val appState = context.applicationContext as ApplicationState
        if (SyncManager.lockFrom()) {
            try {
                ProductSynchronization(appState, httpClient, tenantId).syncFromBackend()
            } catch (e: InterruptedException) {
                logger.report(e)
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again for code higher up the stack.
                Thread.currentThread().interrupt()
            } finally {
                SyncManager.unlockFrom()
            }
        }
    }

}
