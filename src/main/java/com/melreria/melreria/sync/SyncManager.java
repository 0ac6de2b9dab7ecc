package com.melreria.melreria.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Starts and schedules the sync services and holds the two sync locks. instantiateSyncIntents
 * must run first (ApplicationState.onCreate); it keeps the application context for the calls
 * that take none.
 */
public class SyncManager {

    /**
     * JobIntentService needs one constant job id per service class: 1000 to 1002 are the ids
     * SyncTrigger and SyncTriggerShortInterval use.
     */
    public static final int JOB_ID_FULL_SYNC = 1000;
    public static final int JOB_ID_SYNC_TO_BACKEND = 1001;
    public static final int JOB_ID_SYNC_FROM_BACKEND = 1002;
    public static final int JOB_ID_FILE_UPLOAD = 1003;
    public static final int JOB_ID_BACKUP_FILE_UPLOAD = 1004;

    /**
     * Full pull once a day by alarm; SyncFromBackendService also starts one when the last is three
     * hours old. Uploads and the short pull every five minutes.
     */
    private static final long FULL_SYNC_INTERVAL_MS = AlarmManager.INTERVAL_DAY;
    private static final long SHORT_SYNC_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Reentrant: a short sync holds lockFrom while each of its sync services takes it again on the
     * same thread. Another thread gets false while it is held.
     */
    private static final ReentrantLock fromLock = new ReentrantLock();
    private static final ReentrantLock toLock = new ReentrantLock();

    private static Context context;
    private static PendingIntent syncIntent;
    private static PendingIntent shortIntervalSyncIntent;

    /**
     * Elapsed realtime of the last full sync started here, null before the first one.
     */
    private static Long lastFullSyncStarted;

    private SyncManager() {
    }

    public static synchronized void instantiateSyncIntents(Context ctx) {
        context = ctx.getApplicationContext();
        // Explicit intents: the two receivers are not exported and have no intent filter.
        syncIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SyncTrigger.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        shortIntervalSyncIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SyncTriggerShortInterval.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets both repeating alarms, replacing any set before with the same intents, and lets the
     * boot receiver set them again after a restart.
     */
    public static synchronized void initializeSyncSchedulers() {
        LocalLogger.developerLog("SyncManager initializeSyncSchedulers");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = SystemClock.elapsedRealtime();
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                now + FULL_SYNC_INTERVAL_MS, FULL_SYNC_INTERVAL_MS, syncIntent);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                now + SHORT_SYNC_INTERVAL_MS, SHORT_SYNC_INTERVAL_MS, shortIntervalSyncIntent);
        setBootReceiverEnabled(context, true);
    }

    public static synchronized void cancelSyncSchedulers(Context ctx) {
        LocalLogger.developerLog("SyncManager cancelSyncSchedulers");
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(syncIntent);
        alarmManager.cancel(shortIntervalSyncIntent);
        setBootReceiverEnabled(ctx, false);
    }

    private static void setBootReceiverEnabled(Context ctx, boolean enabled) {
        ComponentName receiver = new ComponentName(ctx, StartSynchronizationAfterBootReceiver.class);
        ctx.getPackageManager().setComponentEnabledSetting(receiver,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Enqueues a full pull and the two backup uploads (the database upload runs once a day at
     * most, see UploadFileHandlerImpl).
     */
    public static void startImmediateFullSync() {
        LocalLogger.developerLog("SyncManager startImmediateFullSync");
        synchronized (SyncManager.class) {
            lastFullSyncStarted = SystemClock.elapsedRealtime();
        }
        JobIntentService.enqueueWork(context, SyncService.class, JOB_ID_FULL_SYNC, new Intent());
        JobIntentService.enqueueWork(context, FileUploadSync.class, JOB_ID_FILE_UPLOAD, new Intent());
        JobIntentService.enqueueWork(context, BackupFileUploadSync.class, JOB_ID_BACKUP_FILE_UPLOAD, new Intent());
    }

    /**
     * Same work as the SyncTriggerShortInterval alarm: upload first, then the short pull.
     */
    public static void startShortSync() {
        LocalLogger.developerLog("SyncManager startShortSync");
        JobIntentService.enqueueWork(context, SyncToBackendService.class, JOB_ID_SYNC_TO_BACKEND, new Intent());
        JobIntentService.enqueueWork(context, SyncFromBackendService.class, JOB_ID_SYNC_FROM_BACKEND, new Intent());
    }

    /**
     * Milliseconds since the last full sync was started, or null if none was started in this
     * process.
     */
    public static synchronized Long msSinceLastFullSync() {
        if (lastFullSyncStarted == null) {
            return null;
        }
        return SystemClock.elapsedRealtime() - lastFullSyncStarted;
    }

    /**
     * Lock for pulls from the backend. Returns false without waiting when another thread holds it.
     */
    public static boolean lockFrom() {
        return fromLock.tryLock();
    }

    public static void unlockFrom() {
        fromLock.unlock();
    }

    /**
     * Lock for uploads to the backend. Returns false without waiting when another thread holds it.
     */
    public static boolean lockTo() {
        return toLock.tryLock();
    }

    public static void unlockTo() {
        toLock.unlock();
    }
}
