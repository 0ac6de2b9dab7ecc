/*
 * Runnable that pulls the tenant's users from the backend while holding the SyncManager "from"
 * lock. It reads the tenant id from ConfigRepository and runs
 * UsersSynchronization.syncFromBackend. Failures are logged and reported, and once the lock is
 * acquired it is released on every path.
 */
package com.melreria.melreria.user;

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

public class UserSyncService implements Runnable {

    private static final String TAG = "UserSyncService";
    private final Logger logger;
    private final Context context;
    private final OkHttpClient httpClient;

    public UserSyncService(Context context, Logger logger, OkHttpClient httpClient) {
        this.context = context;
        this.logger = logger;
        this.httpClient = httpClient;
    }

    @Override
    public void run() {
        LocalLogger.developerLog(getClass().getSimpleName() + " SyncFromBackend Triggered");
        // If the lock is not obtained, the run ends here, before the try, so unlockFrom is never
        // called for a lock this run does not hold.
        if (!SyncManager.lockFrom()) {
            return;
        }
        try {
            String tenantId = ConfigRepository.getInstance().getString("tenant");
            // With no tenant configured nothing is synced. A non-numeric tenant value makes
            // parseLong throw NumberFormatException, which is not caught here but still passes
            // through the finally block.
            if (tenantId != null) {

                try {

                    UsersSynchronization usersSynchronization = new UsersSynchronization(Long.parseLong(tenantId), httpClient);
                    usersSynchronization.syncFromBackend();
                } catch (IOException e) {
                    String message = e.getMessage();
                    // Replaced with an empty string so that Log.e always gets a non-null message.
                    if (message == null) {
                        message = "";
                    }
                    Log.e(TAG, message);
                    logger.report(e);
                }
            }
        } catch (InterruptedException | TransactionException | SynchronizationException e) {
            Log.e(TAG, e.getMessage(), e);
            logger.report(e);
            // Restores the thread's interrupt flag, which catching InterruptedException clears, so
            // code higher up the stack can still see the interruption.
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
        } finally {
            SyncManager.unlockFrom();
        }


    }
}
