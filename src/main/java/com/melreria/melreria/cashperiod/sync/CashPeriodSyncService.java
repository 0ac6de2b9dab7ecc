/*
 * Downloads cash periods from the backend as a Runnable. It takes the shared download lock of
 * SyncManager, reads the tenant from ConfigRepository and runs
 * CashPeriodSynchronization.syncFromBackend for the current cash register. Exceptions are logged
 * and reported, and the lock is always released once it has been taken.
 */
package com.melreria.melreria.cashperiod.sync;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;

public class CashPeriodSyncService implements Runnable {
    private static final String TAG = "CashPeriodSyncService";

    private final Context context;
    private final Logger logger;
    private final TransactionManagement transactionManagement;

    public CashPeriodSyncService(Context context, Logger logger, TransactionManagement transactionManagement) {
        this.context = context;
        this.logger = logger;
        this.transactionManagement = transactionManagement;
    }

    @Override
    public void run() {
        sync();
    }

    private void sync() {
        LocalLogger.developerLog(getClass().getSimpleName() + " SyncFromBackend Triggered");
        // The application context is cast to ApplicationState, which supplies the cash register id
        // and is handed to the synchronization task.
        ApplicationState applicationState = (ApplicationState) context.getApplicationContext();

        // If lockFrom returns false the run ends without doing anything. The finally block is
        // reached only after a successful lock, so every unlockFrom call matches a lockFrom call.
        if (SyncManager.lockFrom()) {
            ConfigRepository configRepository = ConfigRepository.getInstance();

            try {
                String tenantString = configRepository.getString("tenant");
                // Without a configured tenant nothing is downloaded, and the lock is still
                // released in finally.
                if (tenantString != null) {
                    long tenant = Long.parseLong(tenantString);

                    CashPeriodSynchronization sync = new CashPeriodSynchronization(
                            context,
                            applicationState,
                            tenant,
                            applicationState.getCashRegisterId(),
                            transactionManagement,
                            logger);
                    sync.syncFromBackend();
                }
            } catch (InterruptedException | IOException | TransactionException | SynchronizationException e) {
                Log.e(TAG, e.getMessage(), e);
                logger.report(e);
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for code further up the thread.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            } finally {
                SyncManager.unlockFrom();
            }
        }
    }
}
