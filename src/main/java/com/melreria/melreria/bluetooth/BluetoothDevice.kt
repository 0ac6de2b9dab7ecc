/*
 * Holds one Bluetooth device entry with its selection flag and type. The companion builds a
 * pseudo-entry with the reserved address "Any" to stand for any scanner, and printableName renders
 * that entry from a string resource.
 */
package com.melreria.melreria.bluetooth

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R

class BluetoothDevice(val name: String?, val address: String, val isSelected: Boolean, val type: BluetoothDeviceType) {

    val printableName: String
        get() {
            return when {
                address == ANY_DEVICE_ADDRESS -> ApplicationState.getStaticResources().getString(R.string.any_bluetooth_device)
                else -> name ?: address
            }
        }

    companion object {
        private const val ANY_DEVICE_NAME = "Any Device"
        const val ANY_DEVICE_ADDRESS = "Any"

        fun anyScanner(selectedAddress: String?): BluetoothDevice {
            // Selected only when the stored address equals "Any" exactly; a null address gives
            // false.
            return BluetoothDevice(ANY_DEVICE_NAME, ANY_DEVICE_ADDRESS, selectedAddress?.let { it == ANY_DEVICE_ADDRESS } ?: false, BluetoothDeviceType.SCANNER)
        }
    }
}
