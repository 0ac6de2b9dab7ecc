/*
 * Turns Bluetooth connect and disconnect events into Crashlytics log lines that carry a fixed
 * component tag and the id string supplied at construction.
 */
package com.melreria.melreria.log.bluetooth;

import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DeviceLogger implements BluetoothDeviceLogger {
    private final static String extraMessasge = "BLUETOOTH DEVICE";

    private final FirebaseCrashlytics crashlytics;
    private final String reatilerIdAndDeviceId;

    public DeviceLogger(FirebaseCrashlytics crashlytics, String reatilerIdAndDeviceId) {
        this.crashlytics = crashlytics;
        this.reatilerIdAndDeviceId = reatilerIdAndDeviceId;
    }

    @Override
    public void connected(String id) {
        log("CONNECTED", id);
    }

    @Override
    public void disconnected(String id) {
        log("DISCONNECTED", id);
    }

    /**
     * Packs the message with the component tag, the constructor's id and the event type into a
     * Bundle, then logs it as one line prefixed with bluetooth_log; for example, connected("X")
     * logs a Bundle whose type is CONNECTED and whose message is X.
     */
    private void log(String event, String message) {
        Bundle bundle = new Bundle();

        bundle.putString("message", message);
        bundle.putString("sent_from_component", extraMessasge);
        bundle.putString("retailer_id_device_id", reatilerIdAndDeviceId);
        bundle.putString("type", event);
        crashlytics.log(String.format("%s: %s", "bluetooth_log", bundle.toString()));
    }
}
