/*
 * Firebase messaging entry points. Each incoming message is logged with its data payload and
 * passed to NotificationCenter together with the application state. Each token renewal triggers a
 * backend upload of the device token, and I/O failures are logged and reported instead of
 * rethrown.
 */
package com.melreria.melreria.messaging;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.notification_center.NotificationCenter;

import java.io.IOException;

public class CloudMessagingReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The cast requires the application class to be ApplicationState.
        ApplicationState appState = (ApplicationState) getApplicationContext();
        new LogglyLogger().writeDebug(appState, LogTag.FCMMessage, "Received notification from FCM", remoteMessage.getData());
        NotificationCenter.getInstance().fcmNotificationReceived(remoteMessage, appState);
    }

    @Override
    public void onNewToken(String token) {
        // The token argument is not used; synchronizeToBackend fetches the current token from
        // Firebase itself.
        try {
            FcmTokenSynchronization.synchronizeToBackend(getBaseContext());
        } catch (IOException e) {
            Log.e(CloudMessagingReceiver.class.getName(), e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }
}
