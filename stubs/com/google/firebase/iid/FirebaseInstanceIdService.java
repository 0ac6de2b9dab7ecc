// Stand-in for the legacy com.google.firebase.iid.FirebaseInstanceIdService (removed from every
// firebase-iid served here): the base service told when the instance ID token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
