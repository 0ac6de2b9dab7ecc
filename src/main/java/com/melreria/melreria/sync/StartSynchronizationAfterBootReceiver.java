package com.melreria.melreria.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melreria.melreria.logging.LocalLogger;

/**
 * Alarms do not survive a restart: sets the sync alarms again after BOOT_COMPLETED.
 * ApplicationState.onCreate has run before this, so SyncManager holds its intents.
 */
public class StartSynchronizationAfterBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LocalLogger.developerLog(getClass().getSimpleName() + " Triggered");
            SyncManager.initializeSyncSchedulers();
        }
    }
}
