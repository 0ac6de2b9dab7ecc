/*
 * Contract for reporting that a Bluetooth device, named by an id string, connected or
 * disconnected.
 */
package com.melreria.melreria.log.bluetooth;

public interface BluetoothDeviceLogger {
    void connected(String id);

    void disconnected(String id);
}
