// Stand-in for the card-reader SDK's LocationServicesHealthTracker: counts the location services
// checks it is told of (the real one reports them to the SDK's monitoring).
package com.fenvevo.merchant.reader.location;

import com.fenvevo.android.logging.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class LocationServicesHealthTracker {

    private final AtomicInteger checks = new AtomicInteger();

    public void reportCheckingLocationServices() {
        Log.d("Checking location services, check " + checks.incrementAndGet());
    }
}
