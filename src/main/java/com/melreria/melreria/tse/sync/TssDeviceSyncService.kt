/*
 * Pulls TSS devices from the backend for the configured tenant, and is meant to run on a worker
 * thread as a Runnable. It takes the SyncManager "from" lock first and releases it in a finally
 * block, so a failed or interrupted pull never leaves the lock held.
 */
package com.melreria.melreria.tse.sync

import android.content.Context
import android.util.Log
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.SyncManager
import com.melreria.melreria.sync.SynchronizationException
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import okhttp3.OkHttpClient
import java.io.IOException

class TssDeviceSyncService(
        private val context: Context,
        private val okHttpClient: OkHttpClient,
        private val logger: Logger
) : Runnable {

    override fun run() {
        sync()
    }

    private fun sync() {
        LocalLogger.developerLog(TssDeviceSyncService::class.java.simpleName + " SyncFromBackend Triggered")
        // When lockFrom returns false, the whole pull is skipped with no logging and no retry.
        if (SyncManager.lockFrom()) {
            val configRepository = ConfigRepository.getInstance()
            try {
                val tenant = configRepository.getString("tenant")
                if (tenant != null) {
                    // Parsing and re-printing normalises the stored tenant, so "007" becomes "7".
                    // When no tenant is stored, nothing is synced.
                    val tenantId = tenant.toLong().toString()
                    val tssDeviceSynchronization = TssDeviceSynchronization(TssDeviceRepository(), okHttpClient, context, tenantId, logger)
                    tssDeviceSynchronization.syncFromBackend()
                }
            } catch (e: InterruptedException) {
                Log.e(TAG, e.message, e)
                logger.report(e)
                // Restores the thread's interrupted status so that code further up this thread can
                // still see the interruption.
                Thread.currentThread().interrupt()
            } catch (e: IOException) {
                Log.e(TAG, e.message, e)
                logger.report(e)
            } catch (e: SynchronizationException) {
                Log.e(TAG, e.message, e)
                logger.report(e)
            } finally {
                SyncManager.unlockFrom()
            }
        }
    }

    companion object {
        private const val TAG = "TssDeviceSyncService"
    }
}
