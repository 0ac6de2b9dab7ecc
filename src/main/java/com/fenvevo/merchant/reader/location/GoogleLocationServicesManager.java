/*
 * Wraps the fused location and settings clients to get one low-power location fix and to check
 * whether the device's location settings can serve that request. requestLocationUpdates registers
 * the shared callback, and the first non-null result stores the fix and unregisters it, so each
 * scan yields at most one delivered location. mIsUpdating keeps registration and removal paired.
 * getLatestLocation prefers the cached fix and otherwise reads only fused-client tasks that have
 * already completed. areLocationServicesEnabled reports through a listener and may open a
 * resolution dialog, remembering that attempt in a flag for a later Android 10 check.
 */
package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.android.logging.Log;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;

import javax.inject.Inject;

public class GoogleLocationServicesManager implements LocationManager {
    /**
     * Equals 120000 ms; the same value goes into both the update request and the settings check,
     * since both are built by buildRequest.
     */
    private static final long LOCATION_SCAN_INTERVAL = 2 * 60 * 1000L; // Request updates
    // every 2 minutes.

    @Inject
    public RemoteConfig mRemoteConfiguration;
    @Inject
    public LocationServicesHealthTracker mLocationServicesHealthTracker;
    /**
     * True from requestLocationUpdates until stopLocationUpdates; it blocks a second registration
     * and makes removal a no-op when nothing is registered.
     */
    private boolean mIsUpdating;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private SettingsClient mSettingsClient;
    private LocationCallback mLocationCallback;
    private android.location.LocationManager mSystemLocationManager;
    /**
     * Written by the callback or by updateLatestLocation and never cleared here, so once any fix
     * arrives hasRecentLocation stays true.
     */
    private Location mLatestLocation;
    /**
     * Set when a resolution dialog is launched and reset only by the Android 10 branch in the
     * failure listener.
     */
    private boolean mHasTriedResolvingLocationServicesFailure;

    @Inject
    public GoogleLocationServicesManager(final SettingsClient settingsClient,
                                         final FusedLocationProviderClient fusedLocationProviderClient,
                                         final android.location.LocationManager systemLocationManager) {
        // Fills the injected fields; areLocationServicesEnabled dereferences mRemoteConfiguration,
        // so this must run before any settings check.
        ReaderModuleCoreState.Instance().inject(this);

        mSettingsClient = settingsClient;
        mFusedLocationProviderClient = fusedLocationProviderClient;
        mSystemLocationManager = systemLocationManager;
        setLocationCallback();
    }

    private LocationRequest buildRequest() {
        LocationRequest locationRequest = new LocationRequest();
        // Low-power priority also defines what the settings check asks the device to satisfy.
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setInterval(LOCATION_SCAN_INTERVAL);

        return locationRequest;
    }

    private void setLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(final LocationResult locationResult) {
                if (locationResult != null) {
                    // Storing before stopping means the fix is kept even though the callback is
                    // unregistered straight after.
                    mLatestLocation = locationResult.getLastLocation();

                    stopLocationUpdates();
                }
            }
        };
    }

    private void stopLocationUpdates() {
        // Guarded so repeated stops, or a stop before any request, leave the client untouched.
        if (mIsUpdating) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            mIsUpdating = false;
        }
    }

    @SuppressWarnings("MissingPermission")
    private Location updateLatestLocation() {
        final Task<LocationAvailability> locationAvailabilityTask = mFusedLocationProviderClient.getLocationAvailability();
        // Non-blocking: a task still pending, or availability reported false, leaves
        // mLatestLocation unchanged, and the cached value, possibly null, is returned.
        if (locationAvailabilityTask.isComplete()) {
            final LocationAvailability locationAvailability = locationAvailabilityTask.getResult();
            if (locationAvailability.isLocationAvailable()) {
                final Task<Location> locationTask = mFusedLocationProviderClient.getLastLocation();
                if (locationTask.isComplete()) {
                    mLatestLocation = locationTask.getResult();
                }
            }
        }
        return mLatestLocation;
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void areLocationServicesEnabled(final LocationManager.LocationStatusListener listener,
                                           final Activity activity) {
        // The remote flag only gates reporting to the health tracker; the settings check runs
        // either way.
        final boolean is_reporting_location_service_issues_enabled = mRemoteConfiguration.boolForIdentifier("location_services_malfunction_reporting_enabled");
        if (is_reporting_location_service_issues_enabled) {
            mLocationServicesHealthTracker.reportCheckingLocationServices();
        }
        final LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(buildRequest()).build();
        final Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(request);

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                listener.onStatus(locationSettingsResponse.getLocationSettingsStates().isLocationUsable(), false);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception exception) {
                // A resolution dialog needs both an activity to host it and a resolvable
                // exception; anything else reports (false, true).
                if (activity != null && exception instanceof ResolvableApiException) {
                    // Example: a first resolvable failure finds the flag false, so the flag is
                    // set, the dialog is launched, and (false, false) is reported. A second
                    // failure on API 29 with at least one enabled system provider resets the flag
                    // and reports (true, false). On any other API level, each failure relaunches
                    // the dialog.
                    if (mHasTriedResolvingLocationServicesFailure
                            && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                            && !SystemLocationServicesUtils.getEnabledProviders(mSystemLocationManager).isEmpty()) {
                        mHasTriedResolvingLocationServicesFailure = false;
                        listener.onStatus(true, false);
                    } else {
                        try {
                            // Set before launching, so the flag is already true even if starting
                            // the dialog throws.
                            mHasTriedResolvingLocationServicesFailure = true;
                            // 10 is the request code of the resolution dialog
                            ((ResolvableApiException) exception).startResolutionForResult(activity, 10);
                        } catch (final IntentSender.SendIntentException sendIntentException) {
                            // Reports (false, true) and returns, which skips the (false, false)
                            // report that follows a successful launch.
                            Log.e("Could not show dialog " + sendIntentException.getMessage());
                            listener.onStatus(false, true);
                            return;
                        } catch (final Throwable throwable) {
                            // Notifies the listener before rethrowing, so the caller still gets a
                            // status when an unexpected error propagates.
                            listener.onStatus(false, false);
                            throw throwable;
                        }
                        // The dialog's outcome returns to the activity under the request code, not
                        // here, so the status is reported as not usable for now.
                        listener.onStatus(false, false);
                    }
                } else {
                    listener.onStatus(false, true);
                }
            }
        });
    }

    @Override
    public void endLocationScanning() {
        stopLocationUpdates();
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public Location getLatestLocation() {
        // Only a null cache triggers a query of the fused client; a stored fix is returned however
        // old it is.
        return mLatestLocation == null ? updateLatestLocation() : mLatestLocation;
    }

    public LocationCallback getLocationCallback() {
        return mLocationCallback;
    }

    @Override
    public boolean hasRecentLocation() {
        // No age is checked: any stored fix counts.
        return mLatestLocation != null;
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void requestLocationUpdates() {
        // Repeated calls while registered are ignored, so only one callback registration exists at
        // a time.
        if (mIsUpdating) {
            return;
        }
        mIsUpdating = true;
        final LocationRequest locationRequest = buildRequest();
        mFusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null /* Looper */);
    }

    @Override
    public void startLocationScanning(final boolean forceUpdate) {
        // Example: with a fix cached, startLocationScanning(false) returns without scanning, while
        // startLocationScanning(true) registers for a new fix unless updates are already running.
        if (forceUpdate) {
            requestLocationUpdates();
            return;
        }

        if (hasRecentLocation()) {
            return;
        }

        requestLocationUpdates();
    }
}
