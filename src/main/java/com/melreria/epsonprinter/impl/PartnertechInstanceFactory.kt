/*
 * Finds a Partnertech USB device by vendor id, product id and manufacturer name, compared without
 * regard to case. It opens the device through POSConnect and keeps the connection together with a
 * POSPrinter that wraps it. connect first initializes the library once per process; disconnect
 * closes the connection and clears both references.
 */
package com.melreria.epsonprinter.impl

import android.content.Context
import android.hardware.usb.UsbManager

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.impl.util.usb.UsbDiscovery

import net.posprinter.IConnectListener
import net.posprinter.IDeviceConnection
import net.posprinter.POSConnect
import net.posprinter.POSPrinter

class PartnertechInstanceFactory(
    private val context: Context,
    private val logger: Logger
) {

    private var mConnection: IDeviceConnection? = null
    var printer: POSPrinter? = null
        private set

    val connection: IDeviceConnection?
        get() = mConnection

    fun connect(listener: IConnectListener) {
        ensureInitialized(context)

        val devicePath = findUsbDevicePath()

        // When no matching device is present, the listener gets status 2 with the message. Any
        // connection and printer stored by an earlier call stay unchanged.
        if (devicePath.isNullOrEmpty()) {
            logger.log(LogType.PRINTER_COMMAND_STATE, "No Partnertech USB device found")
            listener.onStatus(2, "", "No Partnertech USB device found")
            return
        }

        val connection = POSConnect.createDevice(POSConnect.DEVICE_TYPE_USB)
        connection.connect(devicePath, listener)

        // Both references are set right after connect is called, whatever status the listener
        // later reports. printer wraps this same connection.
        mConnection = connection
        printer = POSPrinter(connection)
    }

    private fun findUsbDevicePath(): String? {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceList = usbManager.deviceList ?: return null

        // If several devices match, the map's iteration order decides which one is returned.
        for ((_, device) in deviceList) {
            if (device.vendorId == UsbDiscovery.PARTNERTECH_VENDOR_ID
                && device.productId == UsbDiscovery.PARTNERTECH_PRODUCT_ID
                && device.manufacturerName.equals(UsbDiscovery.PARTNERTECH_MANUFACTURER_NAME, ignoreCase = true)) {
                return device.deviceName
            }
        }
        return null
    }

    fun disconnect() {
        try {
            // A failing close is only logged. Both references are cleared regardless, so the next
            // connect starts fresh.
            mConnection?.close()
        } catch (e: Exception) {
            logger.log(LogType.PRINTER_COMMAND_STATE, "Disconnect failed - ${e.message}")
        }
        mConnection = null
        printer = null
    }

    companion object {
        @Volatile
        private var initialized = false

        /**
         * Synchronized so that concurrent first calls run POSConnect.init only once, using the
         * application context of the context passed in.
         */
        @Synchronized
        fun ensureInitialized(context: Context) {
            if (!initialized) {
                POSConnect.init(context.applicationContext)
                initialized = true
            }
        }
    }
}
