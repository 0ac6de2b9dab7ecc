/*
 * Supplies the Bluetooth device list; the finder reads it from bonded devices.
 */
package com.melreria.melreria.bluetooth

interface IBluetoothDeviceProvider {
    fun findBluetoothDevices(): List<BluetoothDevice>
}
