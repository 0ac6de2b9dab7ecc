/*
 * Category assigned to each bonded device from its Bluetooth class.
 */
package com.melreria.melreria.bluetooth

enum class BluetoothDeviceType {
    PRINTER,
    SCANNER,
    UNKNOWN
}
