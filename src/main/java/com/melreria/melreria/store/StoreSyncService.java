package com.melreria.melreria.store;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Runnable that refreshes retailer and store data from the backend while holding the SyncManager
 * "from" lock.
 */
public class StoreSyncService implements Runnable {

    private Context context;
    private OkHttpClient client;
    private Logger logger;

    public StoreSyncService(Context context, Logger logger, OkHttpClient client) {
        this.context = context;
        this.logger = logger;
        this.client = client;
    }

    /**
     * Downloads the Retailer from the backend and uses it to refresh the store-specific state of the application.
     */
    @Override
    public void run() {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " SyncFromBackend Triggered");
        ApplicationState applicationState = (ApplicationState) context.getApplicationContext();
        // If another sync holds the lock, this run does nothing and does not unlock.
        if (SyncManager.lockFrom()) {
            try {
                StoreSynchronization storeSynchronization;
                ConfigRepository configRepository = ConfigRepository.getInstance();
                String tenantId = configRepository.getString("tenant");
                String storeId = configRepository.getString("store_id");
                // At this point we may not assume that tenantId and storeId have been set (right after a clean install). If we don't
                // have the IDs we don't want to sync.
                if (tenantId != null && storeId != null) {
                    // Both IDs are stored as strings; a non-numeric value throws
                    // NumberFormatException, which this catch does not cover, though finally still
                    // unlocks.
                    storeSynchronization = new StoreSynchronization(context, Long.parseLong(storeId), Long.parseLong(tenantId), applicationState, client);
                    storeSynchronization.syncFromBackend();
                }
            } catch (IOException | TransactionException | SynchronizationException | InterruptedException e) {
                Log.e(this.getClass().getName(), e.getMessage(), e);
                logger.report(e);
                Thread.currentThread().interrupt();
            } finally {
                // Only reached after lockFrom() succeeded, so the lock is released exactly once
                // per acquisition.
                SyncManager.unlockFrom();
            }
        }
    }
}
