package com.melreria.melreria.util

import android.bluetooth.BluetoothAdapter
import android.view.InputDevice
import android.view.KeyEvent

import com.melreria.melreria.commons.tracking.AnalyticsEvent
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.ConfigurationListener
import com.melreria.melreria.eventbus_event.BluetoothScannerString
import com.melreria.melreria.extensions.toChar

import org.greenrobot.eventbus.EventBus

/**
 *  This is a helper class, aiding in analyzing bluetooth scans.
 *  It will store scans into a string and return such string to
 *  an open Event Bus.
 *
 */
class KeyEventHandler {

    companion object {
        private const val BLUETOOTH_TAG = "BluetoothScan"
        /**
         * One shared handler, so the configuration listener below is registered once for the whole
         * app.
         */
        private val instance = KeyEventHandler()

        fun getInstance(): KeyEventHandler {
            return instance
        }
    }

    /**
     * Collects characters across key events until a newline or carriage return ends the scan.
     */
    private var bluetoothScannedString: String = ""
    private var eventBus: EventBus = EventBus.getDefault()
    private val configurationListener = object: ConfigurationListener {
        override fun configurationChanged(key: String, value: String?) {
            if (value != null) {
                setScannerName(value)
            }
        }
    }
    /**
     * Stays null until the configuration delivers a non-null value. While it is null, every key
     * event is passed on untouched.
     */
    private var scannerName: String? = null

    init {
        ConfigRepository.getInstance().listen("Settings.SelectedBarcodeScanner", configurationListener)
    }

    private fun logScannedString(string: String) {
        println("$BLUETOOTH_TAG scan finished: $string")
        val map = mapOf("ScannedString" to string)
        AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.BluetoothScannedString, map)
    }

    private fun bluetoothKeyEventParsing(keyEvent: KeyEvent) {
        // Only key-down events add characters. Key-up events from the scanner are still consumed
        // by dispatchKeyEvent but add nothing.
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            val scannedChar: Char? = keyEvent.toChar()

            if (scannedChar == null) {
                // return if parsing was not possible
                return
            } else if (scannedChar == '\n' || scannedChar == '\r') {
                // A "\r\n" terminator gives two end-of-line characters. The second one finds the
                // buffer empty, so each scan is posted once.
                if (bluetoothScannedString.isNotEmpty()) {
                    eventBus.post(BluetoothScannerString(bluetoothScannedString))
                    logScannedString(bluetoothScannedString)
                }
                bluetoothScannedString = ""
            } else {
                bluetoothScannedString += scannedChar
                println("$BLUETOOTH_TAG scanned: $bluetoothScannedString")
            }
        }
    }

    /**
     * Evaluates the incoming key events for bluetooth barcode scanner events.
     * Only keyboard events from the selected scanner (or from any keyboard, if "Any"
     * is selected) are consumed; all others are passed on.
     *
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            return false
        }

        if (scannerName == null) {
            return false
        }

        if (event.isSystem) {
            return false
        }

        // source is a bit mask. The masked check also accepts devices that report keyboard
        // together with other sources.
        if (event.source == InputDevice.SOURCE_KEYBOARD || (event.source and InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
            // key events from a keyboard

            var scannerNameMatches: Boolean
            // ignore all keyboard presses, except for the scanner
            val sName = scannerName
            if (sName != null) {
                // With "Any", every keyboard key event is taken as scanner input and never reaches
                // the focused view.
                scannerNameMatches = (sName == "Any")
                if (!scannerNameMatches) {
                    // b/c scannerName is not "Any"
                    if (event.device == null) {
                        return false
                    }
                    // A prefix or suffix match is enough. For example, a configured "Scanner"
                    // matches both "Scanner 01" and "BT Scanner".
                    scannerNameMatches = event.device.name.startsWith(sName)
                    if (!scannerNameMatches) {
                        scannerNameMatches = event.device.name.endsWith(sName)
                    }
                }
            } else {
                return false
            }

            if (scannerNameMatches) {
                bluetoothKeyEventParsing(event)
                // Returning true consumes the event, so the window's normal key handling never
                // sees scanner input.
                return true
            } else {
                // we return false to allow the normal keyboard to continue to work
                return false
            }
        }
        return false
    }

    /**
     * Looks up the name of the bonded bluetooth device with the selected scanner address.
     * The alternative "Any" allows every keyboard input to be used as scanner input;
     * it is also used if the lookup fails.
     */
    private fun setScannerName(scannerAddress: String) {
        try {
            if (scannerAddress != "Any") {
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter != null) {
                    if (!bluetoothAdapter.isEnabled) {
                        // With no adapter, or a disabled one, scannerName keeps its previous
                        // value.
                        return
                    }
                } else return
                // The address is compared ignoring case. If no bonded device has that address,
                // scannerName becomes null and scanner handling turns off.
                scannerName = bluetoothAdapter.bondedDevices?.find { it.address.equals(scannerAddress, ignoreCase = true) }?.name
            } else {
                scannerName = "Any"
            }
        } catch (exception: Exception) {
            // Any failure during the lookup falls back to accepting all keyboards.
            scannerName = "Any"
        }
    }
}
