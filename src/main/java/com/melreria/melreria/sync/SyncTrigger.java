package com.melreria.melreria.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.melreria.melreria.logging.LocalLogger;

/**
 * BroadCastReceiver to Trigger Sync
 */
public class SyncTrigger extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalLogger.developerLog(getClass().getSimpleName() + " Triggered");

        // JobIntentService needs one constant job id per service class, so SyncService must always
        // be enqueued with JOB_ID_FULL_SYNC. The intent carries no extras.
        JobIntentService.enqueueWork(context, SyncService.class, SyncManager.JOB_ID_FULL_SYNC, new Intent());
    }
}
