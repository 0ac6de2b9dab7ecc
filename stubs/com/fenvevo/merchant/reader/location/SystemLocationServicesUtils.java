// Stand-in for the card-reader SDK's SystemLocationServicesUtils: the location providers the
// system has switched on.
package com.fenvevo.merchant.reader.location;

import java.util.Collections;
import java.util.List;

public final class SystemLocationServicesUtils {

    private SystemLocationServicesUtils() {
    }

    public static List<String> getEnabledProviders(android.location.LocationManager locationManager) {
        if (locationManager == null) {
            return Collections.emptyList();
        }
        return locationManager.getProviders(true);
    }
}
