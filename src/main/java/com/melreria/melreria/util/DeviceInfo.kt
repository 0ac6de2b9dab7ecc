package com.melreria.melreria.util

import android.os.Build

/**
 * What the app needs to know about the device it runs on. Sunmi devices have a built-in printer
 * and, on the D3 mini, a camera used as barcode scanner.
 */
class DeviceInfo {
    companion object {
        private const val SUNMI_MANUFACTURER = "SUNMI"
        private const val D3_MINI_MODEL = "D3 MINI"

        @JvmStatic
        fun isSunmi(): Boolean = Build.MANUFACTURER?.equals(SUNMI_MANUFACTURER, ignoreCase = true) == true

        @JvmStatic
        fun isSunmiD3Mini(): Boolean =
            isSunmi() && Build.MODEL?.replace("_", " ")?.trim()?.equals(D3_MINI_MODEL, ignoreCase = true) == true

        /**
         * USB printers are offered on every device but Sunmi ones, whose built-in printer is used.
         */
        @JvmStatic
        fun hasUsbPrintingSupport(): Boolean = !isSunmi()

        /**
         * A customer display can be attached to every device but the handheld D3 mini.
         */
        @JvmStatic
        fun supportsExternalDisplay(): Boolean = !isSunmiD3Mini()
    }
}
