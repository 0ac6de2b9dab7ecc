package com.melreria.melreria.eventbus_event

/**
 * Event that contains a string that was scanned with an attached bluetooth barcode scanner
 */
data class BluetoothScannerString(val scannedString: String)
