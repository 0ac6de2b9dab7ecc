/*
 * Runs one pull of app versions from the backend on whichever thread executes it, guarded by the
 * SyncManager "from" lock. If the lock is not obtained or no tenant is configured, nothing is
 * fetched. Checked sync errors are logged and reported instead of escaping run, and the lock is
 * released in finally whenever it was taken.
 */
package com.melreria.melreria.appversion;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class AppVersionSyncService implements Runnable{
    private Context context;
    private final Logger logger;
    private final OkHttpClient httpClient;
    private final DownloadAppHandler downloadAppHandler;

    public AppVersionSyncService(Context context, Logger logger, OkHttpClient httpClient, DownloadAppHandler downloadAppHandler) {
        this.context = context;
        this.logger = logger;
        this.httpClient = httpClient;
        this.downloadAppHandler = downloadAppHandler;
    }

    @Override
    public void run() {
        LocalLogger.developerLog(getClass().getSimpleName() + " SyncFromBackend Triggered");
        boolean locked = false;
        try {
            locked = SyncManager.lockFrom();
            if (locked) {

                // The tenant setting must hold a numeric string, because it is parsed with
                // Long.valueOf below.
                final String tenantId = ConfigRepository.getInstance().getString("tenant");

                if (tenantId != null) {
                    final AppVersionSynchronization appVersionSync = new AppVersionSynchronization(context, Long.valueOf(tenantId), httpClient, downloadAppHandler);
                    appVersionSync.syncFromBackend();
                }

            }
        } catch (InterruptedException | IOException | SynchronizationException | TransactionException ex) {
            Log.e(getClass().getName(), ex.getMessage(), ex);
            logger.report(ex);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code further up the thread.
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            // Unlocking only when lockFrom returned true keeps a failed attempt from releasing a
            // lock held by another sync.
            if (locked) {
                SyncManager.unlockFrom();
            }
        }
    }
}
