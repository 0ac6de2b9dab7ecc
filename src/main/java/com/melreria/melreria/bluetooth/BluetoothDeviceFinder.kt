/*
 * Builds the device list from the adapter's bonded devices. It first makes sure Bluetooth is on,
 * asking the adapter to enable and waiting if needed. It then classifies each device as printer,
 * scanner or unknown from its Bluetooth class, and marks it selected when its address matches the
 * saved printer or scanner address. The result starts with the "Any" scanner entry, but it is
 * empty when the adapter is missing or stays off.
 */
package com.melreria.melreria.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import androidx.core.app.ActivityCompat
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.PrinterConfigRepository

class BluetoothDeviceFinder(private val bluetoothAdapter: BluetoothAdapter?,
                            private val configRepository: ConfigRepository,
                            private val printerConfigRepository: PrinterConfigRepository) : IBluetoothDeviceProvider{

    /**
     * Each try is a 100 ms poll, so enabling waits at most about 2 seconds.
     */
    private val maxConnectBluetoothTries = 20
    private val bluetoothDeviceClassPrinters = "40680"
    private val imagingMajorDeviceClass = 0x600
    private val printerMinorDeviceClass = 0x680


    override fun findBluetoothDevices(): List<BluetoothDevice> {
        if (bluetoothAdapter == null) return listOf()

        if (!isBluetoothIsEnabled(bluetoothAdapter)) return listOf()

        // Saved addresses are trimmed of spaces and control characters, so padded values still
        // match.
        val selectedPrinterAddress = printerConfigRepository.printer.address?.trim { it <= ' ' }
        val selectedScannerAddress = configRepository.getString("Settings.SelectedBarcodeScanner")?.trim { it <= ' ' }

        val bluetoothDevices = mutableListOf<BluetoothDevice>()

        // A null bonded set leaves only the "Any" entry.
        bluetoothAdapter.bondedDevices?.forEach { device ->
            val type = when {
                // The printer test runs first, so a class that passes both tests counts as a
                // printer.
                device.bluetoothClass.deviceIsPrinter() -> BluetoothDeviceType.PRINTER
                device.bluetoothClass.deviceIsTextInputDevice() -> BluetoothDeviceType.SCANNER
                else-> BluetoothDeviceType.UNKNOWN
            }

            val isDeviceSelected = when(type) {
                // Matches ignoring case; with no saved address the result is false.
                BluetoothDeviceType.PRINTER -> selectedPrinterAddress.equals(device.address, ignoreCase = true)
                BluetoothDeviceType.SCANNER -> selectedScannerAddress.equals(device.address, ignoreCase = true)
                BluetoothDeviceType.UNKNOWN -> false
            }

            ActivityCompat.checkSelfPermission(ApplicationState.getStaticApplicationState(), Manifest.permission.BLUETOOTH_CONNECT)
            bluetoothDevices.add(BluetoothDevice(device.name, device.address, isDeviceSelected, type))
        }

        return listOf(BluetoothDevice.anyScanner(selectedScannerAddress)).plus(bluetoothDevices)
    }

    private fun isBluetoothIsEnabled(bluetoothAdapter: BluetoothAdapter?): Boolean {

        return when {
            bluetoothAdapter == null -> false
            bluetoothAdapter.isEnabled -> true
            // enable() only requests the switch. The loop blocks this thread until the adapter
            // reports on or the tries run out, and the final state is returned either way.
            bluetoothAdapter.enable() -> {
                var i = 0
                while (i < maxConnectBluetoothTries && !bluetoothAdapter.isEnabled) {
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                    }
                    i++
                }
                bluetoothAdapter.isEnabled
            }
            else -> bluetoothAdapter.isEnabled
        }

    }

    private fun BluetoothClass.deviceIsTextInputDevice(): Boolean {
        // Any peripheral major class counts, so keyboards and other peripherals also become
        // scanners.
        return this.majorDeviceClass == BluetoothClass.Device.Major.PERIPHERAL
    }

    private fun BluetoothClass.deviceIsPrinter(): Boolean {
        // Compares the class's string form against two fixed values, or its major and full device
        // class against the imaging and printer constants.
        return this.toString() == bluetoothDeviceClassPrinters ||
                this.toString() == "1f00" ||
                (this.majorDeviceClass == imagingMajorDeviceClass && deviceClass == printerMinorDeviceClass)
    }
}
