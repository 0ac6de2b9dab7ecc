// Stand-in for the card-reader SDK's com.fenvevo.merchant.reader.location.LocationManager: the
// interface the in-tree GoogleLocationServicesManager implements.
package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.location.Location;

public interface LocationManager {

    interface LocationStatusListener {
        void onStatus(boolean locationUsable, boolean unresolvable);
    }

    void areLocationServicesEnabled(LocationStatusListener listener, Activity activity);

    void endLocationScanning();

    Location getLatestLocation();

    boolean hasRecentLocation();

    void requestLocationUpdates();

    void startLocationScanning(boolean forceUpdate);
}
