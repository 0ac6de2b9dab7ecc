/*
 * Gets the user's USB permission for the printer that UsbDiscovery finds for the given type, and
 * keeps asking until permission is granted. requestUsbPermissions checks the device, then the
 * accessory. For the first one lacking permission, it registers usbReceiver and passes UsbManager
 * a PendingIntent that broadcasts USB_PERMISSION_INTENT. The receiver handles the system's answer:
 * a grant unregisters it, and anything else calls requestUsbPermissions again. registeredReceiver
 * keeps registration and unregistration paired, so usbReceiver is never registered twice or
 * unregistered while absent.
 */
package com.melreria.epsonprinter.impl.util

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build

import com.melreria.epsonprinter.api.PrinterType
import com.melreria.epsonprinter.impl.util.usb.UsbDiscovery

class UsbPermissionRequest(
    private val context: Context,
    val type: PrinterType
) {
    companion object {
        private const val USB_PERMISSION_INTENT = "com.android.eposprint.USB_PERMISSION"
    }

    /**
     * Changed only by registerReceiverIfRequired and unregisterReceiver.
     */
    private var registeredReceiver: Boolean = false
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (USB_PERMISSION_INTENT == action) {
                val connectedUsbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                val accessory =
                    intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
                // Asks again until permission is granted for the device or accessory
                if ((connectedUsbDevice != null || accessory != null) &&
                    intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                ) {
                    // A grant for either one ends the loop, so later broadcasts are no longer
                    // received.
                    unregisterReceiver()
                } else {
                    // A denial or a missing extra runs discovery again. If the printer is now
                    // permitted or gone, that call unregisters instead of asking.
                    requestUsbPermissions()
                }
            }
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and update
     * its extras.
     */
    private fun getPermissionsPendingIntent(): PendingIntent {
        var flag =
            PendingIntent.FLAG_UPDATE_CURRENT
        // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        return PendingIntent.getBroadcast(
            context,
            0,
            Intent(USB_PERMISSION_INTENT),
            flag
        )
    }


    private fun registerReceiverIfRequired() {
        if (!registeredReceiver) {
            val filter = IntentFilter(USB_PERMISSION_INTENT)
            context.registerReceiver(usbReceiver, filter)
            registeredReceiver = true
        }
    }

    private fun unregisterReceiver() {
        if (registeredReceiver) {
            context.unregisterReceiver(usbReceiver)
            registeredReceiver = false
        }
    }


    fun requestUsbPermissions() {
        // Discovery runs fresh on each call, so the checks apply to the printer that is connected
        // now.
        val connectedUsbDevice = UsbDiscovery(context, type).getConnectedUsbDevice()
        if (connectedUsbDevice != null) {
            val usbManager =
                context.getSystemService(Context.USB_SERVICE) as UsbManager
            // The device takes priority. The accessory is asked for only when the device is null
            // or already permitted.
            if (connectedUsbDevice.device != null &&
                !usbManager.hasPermission(connectedUsbDevice.device)
            ) {
                registerReceiverIfRequired()
                usbManager.requestPermission(
                    connectedUsbDevice.device,
                    getPermissionsPendingIntent()
                )
            } else if (connectedUsbDevice.accessory != null &&
                !usbManager.hasPermission(connectedUsbDevice.accessory)
            ) {
                registerReceiverIfRequired()
                usbManager.requestPermission(
                    connectedUsbDevice.accessory,
                    getPermissionsPendingIntent()
                )
            } else {
                // Both are already permitted or both are null, so there is nothing to wait for.
                unregisterReceiver()
            }
        } else {
            // No printer is left to ask for, so the receiver is no longer needed.
            unregisterReceiver()
        }
    }
}
