// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: the base service FCM delivers
// messages and new tokens to. Nothing delivers here; the app's subclass is called directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
