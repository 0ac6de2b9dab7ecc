/*
 * Holds a printer address and type, built only through create or smartConfigure, plus a fixed
 * table mapping USB device names to printer types. smartConfigure picks the type from a device
 * name and falls back to EPSON_TM_M30.
 */
package com.melreria.melreria.config

import com.melreria.epsonprinter.api.PrinterType

class PrinterConfig private constructor(val address: String?, val type: PrinterType?) {

    /**
     * Returns true if the printer was configured with address and type
     */
    fun configured(): Boolean {
        // Blank text and the literal text "null" both count as unset, so an address of "  " or
        // "null" returns false whatever the type.
        return address != null && address.trim().length > 0 && address != "null" && type != null
    }

    override fun toString(): String {
        val sAddress = address ?: "null"
        val sType = type?.toString() ?: "null"
        return "Address: $sAddress, type: $sType"
    }

    companion object {
        const val USB_ADDRESS = "USB:"
        const val EPSON_USB_DEVICE_NAME = "Epson USB"
        const val SEIKO_USB_DEVICE_NAME = "Seiko USB"
        const val PARTNERTECH_USB_DEVICE_NAME = "Partner Tech USB"

        val USB_PRINTER_DEVICES: List<Pair<String, PrinterType>>  =
            listOf(
                EPSON_USB_DEVICE_NAME to PrinterType.EPSON_TM_M30,
                SEIKO_USB_DEVICE_NAME to PrinterType.SEIKO_RP_F10,
                PARTNERTECH_USB_DEVICE_NAME to PrinterType.PARTNERTECH_RP_710
            )

        @JvmStatic
        fun create(address: String?, type: PrinterType?): PrinterConfig {
            return PrinterConfig(address, type)
        }

        @JvmStatic
        fun smartConfigure(address: String, deviceName: String?): PrinterConfig {
            var type = PrinterType.EPSON_TM_M30
            if (deviceName != null && deviceName.startsWith("RP-F10") || (deviceName != null && deviceName.startsWith("Seiko"))) {
                type = PrinterType.SEIKO_RP_F10
            } else if (deviceName == PARTNERTECH_USB_DEVICE_NAME) {
                type = PrinterType.PARTNERTECH_RP_710
            }
            return create(address, type)
        }
    }
}
