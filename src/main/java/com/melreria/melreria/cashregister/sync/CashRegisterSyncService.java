/*
 * Runs one round of cash register synchronization, either called directly or as a Runnable on
 * another thread. It reads the tenant id from ConfigRepository. Only when that id parses as a
 * number does it build a CashRegisterSynchronization and call syncFromBackend and then
 * syncToBackend. Checked failures are logged to Logcat and passed to the Logger rather than thrown
 * to the caller.
 */
package com.melreria.melreria.cashregister.sync;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class CashRegisterSyncService implements Runnable {
    private final static String LOG_TAG = "CashRegisterService";
    private final Context context;
    private final Logger logger;
    private final OkHttpClient httpClient;

    public CashRegisterSyncService(Context context, Logger logger, OkHttpClient httpClient) {
        this.context = context;
        this.logger = logger;
        this.httpClient = httpClient;
    }

    @Override
    public void run() {
        sync();
    }

    public void sync() {
        LocalLogger.developerLog(getClass().getSimpleName() + " SyncFromBackend Triggered");
        ConfigRepository configRepository = ConfigRepository.getInstance();
        Long tenantId = null;
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text. The
            // empty catch leaves tenantId null, so the whole round is skipped silently. For
            // example, "42" gives 42, while "abc" skips the round.
            tenantId = Long.parseLong(configRepository.getString("tenant"));
        } catch (NumberFormatException ex) {

        }
        if (tenantId != null) {
            CashRegisterSynchronization cashRegisterSynchronization = null;
            try {
                // The cast requires the application context to be an ApplicationState; otherwise
                // it throws a ClassCastException, which this catch does not handle.
                cashRegisterSynchronization = new CashRegisterSynchronization(
                        (ApplicationState) context.getApplicationContext(),
                        tenantId,
                        httpClient,
                        logger
                );
                // The pull runs before the push. An exception thrown by syncFromBackend jumps to
                // the catch, so syncToBackend is skipped for that round.
                cashRegisterSynchronization.syncFromBackend();
                cashRegisterSynchronization.syncToBackend();
            } catch (IOException | TransactionException | SynchronizationException | InterruptedException e) {
                Log.e(LOG_TAG, String.valueOf(e.getMessage()), e);
                logger.report(e);
                // Restoring the interrupt flag lets the code that owns this thread still see the
                // interruption after the exception has been swallowed here.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
