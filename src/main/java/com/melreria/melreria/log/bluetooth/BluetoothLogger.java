/*
 * Passes each connect and disconnect event, with its id unchanged, straight to the
 * BluetoothDeviceLogger given at construction, adding no logic of its own.
 */
package com.melreria.melreria.log.bluetooth;

public class BluetoothLogger {
    private BluetoothDeviceLogger bluetooth;

    public BluetoothLogger(BluetoothDeviceLogger bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void connected(String id) {
        bluetooth.connected(id);
    }

    public void disconnected(String id) {
        bluetooth.disconnected(id);
    }
}
