// Stand-in for the card-reader SDK's com.fenvevo.merchant.reader.ReaderModuleCoreState: the SDK's
// object graph. inject fills the fields the in-tree GoogleLocationServicesManager marks @Inject.
package com.fenvevo.merchant.reader;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.merchant.reader.location.GoogleLocationServicesManager;
import com.fenvevo.merchant.reader.location.LocationServicesHealthTracker;

public final class ReaderModuleCoreState {

    private static final ReaderModuleCoreState INSTANCE = new ReaderModuleCoreState();

    private final RemoteConfig remoteConfig = new RemoteConfig();
    private final LocationServicesHealthTracker locationServicesHealthTracker = new LocationServicesHealthTracker();

    private ReaderModuleCoreState() {
    }

    public static ReaderModuleCoreState Instance() {
        return INSTANCE;
    }

    public void inject(GoogleLocationServicesManager manager) {
        manager.mRemoteConfiguration = remoteConfig;
        manager.mLocationServicesHealthTracker = locationServicesHealthTracker;
    }
}
