/*
 * Holds a USB device and an accessory, either of which may be null.
 */
package com.melreria.epsonprinter.impl.util

import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice

class ObtainedUsbDevice(
    val device: UsbDevice?,
    val accessory: UsbAccessory?
)
