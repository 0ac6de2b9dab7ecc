package com.melreria.melreria.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melreria.melreria.logging.LocalLogger;

public class SyncTriggerShortInterval extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalLogger.developerLog(getClass().getSimpleName() + " " + " Triggered");
        // Each service class needs its own fixed job id, so these ids must not be reused
        // elsewhere. Upload is enqueued before download.
        SyncToBackendService.enqueueWork(context, SyncToBackendService.class, SyncManager.JOB_ID_SYNC_TO_BACKEND, new Intent());
        SyncFromBackendService.enqueueWork(context, SyncFromBackendService.class, SyncManager.JOB_ID_SYNC_FROM_BACKEND, new Intent());
    }
}
