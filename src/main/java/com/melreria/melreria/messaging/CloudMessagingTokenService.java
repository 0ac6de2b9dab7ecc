/*
 * When Firebase reports a new messaging token, asks FcmTokenSynchronization to sync with the
 * backend; an IOException is written to logcat and recorded as a non-fatal Crashlytics exception,
 * and the code here makes no retry.
 */
package com.melreria.melreria.messaging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class CloudMessagingTokenService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        try {
            FcmTokenSynchronization.synchronizeToBackend(getBaseContext());
        } catch (IOException e) {
            Log.e(CloudMessagingTokenService.class.getName(), e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
