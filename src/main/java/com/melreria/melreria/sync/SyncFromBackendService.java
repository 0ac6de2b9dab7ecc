/*
 * Background job that, when the app is fully initialised and sync is allowed, runs the short sync
 * tasks if a full sync happened recently and otherwise starts a full sync at once. Short syncs run
 * only while SyncManager's lock is held, and the lock is released in a finally block. Each task's
 * exception is reported through the logger and does not stop the remaining tasks.
 */
package com.melreria.melreria.sync;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SyncFromBackendService extends JobIntentService {

    /**
     * The default reporter stays in use only until injection in onCreate replaces it.
     */
    @Inject protected Logger logger = ExceptionReporter.INSTANCE;
    @Inject protected ShortSync shortSync;

    @Override
    public void onCreate() {
        ((ApplicationState)getApplicationContext()).applicationComponent().inject(this);
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        startShortSynchronizations();
    }

    private void startShortSynchronizations() {
        LocalLogger.developerLog(getClass().getSimpleName() + " SyncFromBackend Triggered");
        ApplicationState applicationState = (ApplicationState)getApplicationContext();

        if(applicationState.isFullyInitialized() && ApplicationExtension.isSyncAllowed(applicationState)) {
            Long msSinceLastFullSync = SyncManager.msSinceLastFullSync();
            // toHours truncates, so 10,799,999 ms (just under three hours) counts as 2 and still
            // allows a short sync.
            if(msSinceLastFullSync != null && TimeUnit.MILLISECONDS.toHours(msSinceLastFullSync) <= 2) {
                // When the lock is not obtained the whole run is skipped and nothing is retried
                // here.
                if (SyncManager.lockFrom()) {
                    try {
                        for (Runnable runnable : shortSync.getArrayWithSyncClasses()) {
                            try {
                                runnable.run();
                            } catch (Exception e) {
                                logger.report(e);
                            }
                        }
                    } catch (Exception e) {
                        logger.report(e);
                    } finally {
                        SyncManager.unlockFrom();
                    }
                }
            } else {
                // Reached when no full sync has been recorded (null) or the last one is too old.
                try {
                    SyncManager.startImmediateFullSync();
                } catch (Exception e) {
                    //unable to start full Sync
                    logger.report(e);
                }
            }
        }
    }
}
