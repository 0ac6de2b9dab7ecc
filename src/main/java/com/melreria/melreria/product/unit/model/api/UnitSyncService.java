/*
 * Runs one download of units as a Runnable: it takes the from-backend sync lock, runs
 * UnitSynchronization.syncFromBackend, and then releases the lock. Errors are logged and reported
 * instead of thrown, so the thread that runs this never sees them.
 */
package com.melreria.melreria.product.unit.model.api;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class UnitSyncService implements Runnable {

    private static final String TAG = "UnitSyncService";
    private final Context context;
    private final Logger logger;
    private final OkHttpClient httpClient;
    private final String tenantId;

    public UnitSyncService(Context context, Logger logger, OkHttpClient client, String tenantId) {
        this.context = context;
        this.logger = logger;
        this.httpClient = client;
        this.tenantId = tenantId;
    }

    @Override
    public void run() {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " SyncFromBackend Triggered");

        // The application context must be an ApplicationState, or the cast throws.
        ApplicationState applicationState = (ApplicationState) context.getApplicationContext();

        // When the lock is not obtained, this run does nothing and nothing is retried here.
        if (SyncManager.lockFrom()) {
            try {
                UnitSynchronization sync = new UnitSynchronization(applicationState, httpClient, tenantId);
                sync.syncFromBackend();
            } catch (InterruptedException | IOException | TransactionException | SynchronizationException exx) {
                Log.e(TAG, exx.getMessage(), exx);
                logger.report(exx);
                // Sets the interrupt flag again, which was cleared when InterruptedException was
                // thrown, so callers higher up can still see it.
                if (exx instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            } finally {
                // Released in finally so that a failed run does not leave the lock held.
                SyncManager.unlockFrom();
            }
        }

    }
}
