/*
 * Picks one receipt printer by checking attached USB host devices first, then USB accessories,
 * then the handset's own build manufacturer. getConnectedUsbDevice is the only public entry point.
 * It fetches UsbManager and chains the three checks with elvis operators, so the first non-null
 * result wins. Seiko and Epson are matched by a case-insensitive substring of the manufacturer
 * name. Partnertech is matched by exact name, and for devices also by vendor and product ids. The
 * class keeps no state between calls, so every call rescans.
 */
package com.melreria.epsonprinter.impl.util.usb

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import com.melreria.epsonprinter.api.PrinterType

/**
 * A null preferredType accepts any recognized brand in a fixed priority; a non-null value
 * restricts both USB scans to that one brand.
 */
internal class UsbDiscovery(
    private val context: Context,
    private val preferredType: PrinterType?
) {

    companion object {
        /**
         * A Partnertech device matches only when vendor id, product id and manufacturer name all
         * agree. Accessories carry no ids, so they are matched on the name alone.
         */
        const val PARTNERTECH_VENDOR_ID = 8137
        const val PARTNERTECH_PRODUCT_ID = 8214
        const val PARTNERTECH_MANUFACTURER_NAME = "POS"
    }

    /**
     * Uses a case-insensitive substring test, so any name containing "SEIKO" in any case matches.
     * A null name yields false instead of throwing.
     */
    private fun isSeikoDevice(manufacturerName: String?): Boolean {
        return manufacturerName?.contains("seiko", ignoreCase = true) == true
    }

    /**
     * Uses the same substring test as isSeikoDevice. A name containing both "seiko" and "epson"
     * goes to whichever check runs first, and the null-preference branches run the Seiko test
     * first.
     */
    private fun isEpsonDevice(manufacturerName: String?): Boolean {
        return manufacturerName?.contains("epson", ignoreCase = true) == true
    }

    /**
     * manufacturerName is nullable, and Kotlin's nullable equals returns false for a null name
     * here because the compared constant is non-null.
     */
    private fun isPartnertechDevice(device: UsbDevice): Boolean {
        return device.vendorId == PARTNERTECH_VENDOR_ID &&
            device.productId == PARTNERTECH_PRODUCT_ID &&
            device.manufacturerName.equals(PARTNERTECH_MANUFACTURER_NAME, ignoreCase = true)
    }

    /**
     * Requires exact case-insensitive equality, not a substring: "pos" matches but "POS Systems"
     * does not.
     */
    private fun isPartnertechAccessory(manufacturerName: String?): Boolean {
        return manufacturerName.equals(PARTNERTECH_MANUFACTURER_NAME, ignoreCase = true)
    }

    /**
     * Returns the first attached host-mode device that fits preferredType, or null when none does.
     */
    private fun checkUsbDevices(usbManager: UsbManager): DiscoveredUsbDevice? {
        // A null device list counts as no devices, and an empty map also reaches the final null.
        val devices = usbManager.deviceList ?: return null

        // deviceList is a HashMap, so when several matching printers are attached, map iteration
        // order decides which one is returned.
        for ((_, device) in devices) {
            // Preferred types other than the three USB brands fall to the else branch and match
            // nothing here. The search then moves on to accessories and the build check.
            when (preferredType) {
                null -> {
                    // For each device the checks run Seiko, then Epson, then Partnertech. The
                    // first device that hits any of them wins, even if a later device matches a
                    // higher-priority brand.
                    if (isSeikoDevice(device.manufacturerName)) {
                        return DiscoveredUsbDevice(
                            device = device,
                            accessory = null,
                            type = PrinterType.SEIKO_RP_F10
                        )
                    }

                    if (isEpsonDevice(device.manufacturerName)) {
                        return DiscoveredUsbDevice(
                            device = device,
                            accessory = null,
                            type = PrinterType.EPSON_TM_M30
                        )
                    }

                    if (isPartnertechDevice(device)) {
                        return DiscoveredUsbDevice(
                            device = device,
                            accessory = null,
                            type = PrinterType.PARTNERTECH_RP_710
                        )
                    }
                }

                PrinterType.EPSON_TM_M30 -> {
                    if (isEpsonDevice(device.manufacturerName)) {
                        return DiscoveredUsbDevice(
                            device = device,
                            accessory = null,
                            type = PrinterType.EPSON_TM_M30
                        )
                    }
                }

                PrinterType.SEIKO_RP_F10 -> {
                    if (isSeikoDevice(device.manufacturerName)) {
                        return DiscoveredUsbDevice(
                            device = device,
                            accessory = null,
                            type = PrinterType.SEIKO_RP_F10
                        )
                    }
                }

                PrinterType.PARTNERTECH_RP_710 -> {
                    if (isPartnertechDevice(device)) {
                        return DiscoveredUsbDevice(
                            device = device,
                            accessory = null,
                            type = PrinterType.PARTNERTECH_RP_710
                        )
                    }
                }

                else -> Unit
            }
        }

        return null
    }

    /**
     * Mirrors checkUsbDevices over accessory-mode connections, reading UsbAccessory.manufacturer;
     * the returned record has a null device and the accessory set.
     */
    private fun checkUsbAccessories(usbManager: UsbManager): DiscoveredUsbDevice? {
        // accessoryList is null when no accessory is attached; returning null lets the elvis chain
        // continue.
        val accessories = usbManager.accessoryList ?: return null

        for (accessory in accessories) {
            when (preferredType) {
                null -> {
                    if (isSeikoDevice(accessory.manufacturer)) {
                        return DiscoveredUsbDevice(
                            device = null,
                            accessory = accessory,
                            type = PrinterType.SEIKO_RP_F10
                        )
                    }

                    if (isEpsonDevice(accessory.manufacturer)) {
                        return DiscoveredUsbDevice(
                            device = null,
                            accessory = accessory,
                            type = PrinterType.EPSON_TM_M30
                        )
                    }

                    if (isPartnertechAccessory(accessory.manufacturer)) {
                        return DiscoveredUsbDevice(
                            device = null,
                            accessory = accessory,
                            type = PrinterType.PARTNERTECH_RP_710
                        )
                    }
                }

                PrinterType.EPSON_TM_M30 -> {
                    if (isEpsonDevice(accessory.manufacturer)) {
                        return DiscoveredUsbDevice(
                            device = null,
                            accessory = accessory,
                            type = PrinterType.EPSON_TM_M30
                        )
                    }
                }

                PrinterType.SEIKO_RP_F10 -> {
                    if (isSeikoDevice(accessory.manufacturer)) {
                        return DiscoveredUsbDevice(
                            device = null,
                            accessory = accessory,
                            type = PrinterType.SEIKO_RP_F10
                        )
                    }
                }

                PrinterType.PARTNERTECH_RP_710 -> {
                    if (isPartnertechAccessory(accessory.manufacturer)) {
                        return DiscoveredUsbDevice(
                            device = null,
                            accessory = accessory,
                            type = PrinterType.PARTNERTECH_RP_710
                        )
                    }
                }

                else -> Unit
            }
        }

        return null
    }

    /**
     * Ignores preferredType and USB state entirely and keys only on Build.MANUFACTURER and
     * Build.PRODUCT, returning a type with both handles null.
     */
    private fun checkDeviceInformation(): DiscoveredUsbDevice? {
        return if (Build.MANUFACTURER.equals("sunmi", ignoreCase = true)) {
            // Example: MANUFACTURER "SUNMI" with PRODUCT "v3" gives SUNMI_58MM, while the same
            // manufacturer with any other product gives SUNMI_80MM.
            if (Build.PRODUCT.equals("V3", ignoreCase = true)) {
                DiscoveredUsbDevice(
                    device = null,
                    accessory = null,
                    type = PrinterType.SUNMI_58MM
                )
            } else {
                DiscoveredUsbDevice(
                    device = null,
                    accessory = null,
                    type = PrinterType.SUNMI_80MM
                )
            }
        } else {
            null
        }
    }

    /**
     * USB devices are checked before accessories, and both before the Sunmi build check. A Sunmi
     * handset with a matching USB printer attached therefore reports the USB printer.
     */
    fun getConnectedUsbDevice(): DiscoveredUsbDevice? {
        // The manager is fetched again on each call, and nothing is cached between scans.
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

        return checkUsbDevices(usbManager)
            ?: checkUsbAccessories(usbManager)
            ?: checkDeviceInformation()
    }
}
