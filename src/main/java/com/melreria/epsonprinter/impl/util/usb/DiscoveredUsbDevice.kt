/*
 * Result of one discovery pass: the matched USB device or accessory, either of which may be null,
 * plus the printer type assigned to it.
 */
package com.melreria.epsonprinter.impl.util.usb

import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import com.melreria.epsonprinter.api.PrinterType

internal data class DiscoveredUsbDevice(
    val device: UsbDevice?,
    val accessory: UsbAccessory?,
    val type: PrinterType,
)
