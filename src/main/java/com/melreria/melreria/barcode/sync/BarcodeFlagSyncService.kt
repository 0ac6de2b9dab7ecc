/*
 * Runs one backend-to-local flag sync each time it is executed as a Runnable. It first takes the
 * shared sync lock and skips the whole run if the lock is not obtained. It then reads the tenant
 * from configuration and hands it, with a fresh repository and the HTTP client, to a
 * BarcodeFlagSynchronisation.
 */
package com.melreria.melreria.barcode.sync

import android.util.Log
import com.melreria.melreria.barcode.repository.BarcodeFlagRepository
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.SyncManager
import com.melreria.melreria.sync.SynchronizationException
import okhttp3.OkHttpClient
import java.io.IOException

class BarcodeFlagSyncService(
    private val okHttpClient: OkHttpClient,
    private val logger: Logger
) : Runnable {

    companion object {
        private const val TAG = "BarcodeFlagSyncService"
    }

    override fun run() {
        sync()
    }

    private fun sync() {
        LocalLogger.developerLog("${this.javaClass.simpleName} SyncFromBackend Triggered")
        // The finally block releases the lock, and it also runs on the early return below when no
        // tenant is configured.
        if (SyncManager.lockFrom()) {
            val configRepository = ConfigRepository.getInstance()
            try {
                // The tenant goes through toLong and back to a string, so a stored 007 is passed
                // on as 7.
                val tenantId = configRepository.getString("tenant")?.toLong() ?: return
                val barcodeFlagSynchronisation =
                    BarcodeFlagSynchronisation(
                        BarcodeFlagRepository(),
                        okHttpClient,
                        tenantId.toString()
                    )
                barcodeFlagSynchronisation.syncFromBackend()
            } catch (e: InterruptedException) {
                Log.e(TAG, e.message, e)
                logger.report(e)
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for the caller to see.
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
}
