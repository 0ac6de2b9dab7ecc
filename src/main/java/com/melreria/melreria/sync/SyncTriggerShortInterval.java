package com.melreria.melreria.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melreria.melreria.logging.LocalLogger;

public class SyncTriggerShortInterval extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalLogger.developerLog(getClass().getSimpleName() + " " + " Triggered");
        // Each service class needs its own fixed job id, so 1001 and 1002 must not be reused
        // elsewhere. Upload is enqueued before download.
        SyncToBackendService.enqueueWork(context, SyncToBackendService.class, 1001, new Intent());
        SyncFromBackendService.enqueueWork(context, SyncFromBackendService.class, 1002, new Intent());
    }
}
