/*
 * Immutable state for the general settings screen, a SettingsViewState in which every field has a
 * default. The scanner and printer lists feed one shared lambda that turns the chosen device into
 * a list position offset by the header entries, and the result is recomputed on each read.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.bluetooth.BluetoothDevice

data class GeneralSettingsViewState(
    val registerName: String = "",
    val printers: List<BluetoothDevice> = listOf(),
    val scanners: List<BluetoothDevice> = listOf(),
    val chosenPrinter: BluetoothDevice? = null,
    val chosenScanner: BluetoothDevice? = null,
    val customerDisplay: Boolean = false,
    val automaticPrint: Boolean = false,
    val openCashDrawerForCardPayment: Boolean = false,
    val closeRegisterAlarm: Boolean = true,
    val showPrinterAndDisplaySettings: Boolean = true,
    val showTseSettings: Boolean = false,
    val showDebugLoggingSettings: Boolean = false,
    val soundOnScan: Boolean = false,
    val enableCannabisMode: Boolean = false,
    val showCannabisMode: Boolean = false,
    val enableUseReceiptLogoOnSecondDisplay: Boolean = false,
    val showUseReceiptLogoOnSecondDisplay: Boolean = false,
    val showContinuousScanner: Boolean = false,
    val enableContinuousScanner: Boolean = false,
    val printNotesOnReceipts: Boolean = false,
    val showTransactionConfirmationDialog: Boolean = true,
) : SettingsViewState() {
    /**
     * Offset added to both computed indexes, so changing it moves the scanner and printer
     * selections together.
     */
    private val numberOfHeadersForScannersAndPrinters = 1

    // Position in the device list, shifted by the header entries shown before the devices
    private val getChosenDeviceIndex = { devices: List<BluetoothDevice>, chosenDevice: BluetoothDevice? ->
        devices.indexOf(chosenDevice) + numberOfHeadersForScannersAndPrinters
    }
    /**
     * A null or missing chosenScanner makes indexOf return -1, so this yields 0, the header slot;
     * a scanner at list position 2 yields 3.
     */
    val chosenScannerIndex: Int
        get() = getChosenDeviceIndex(scanners, chosenScanner)
    /**
     * Follows the same rule for printers, and if the chosen printer appears more than once, the
     * first match is used.
     */
    val chosenPrinterIndex: Int
        get() = getChosenDeviceIndex(printers, chosenPrinter)

}
