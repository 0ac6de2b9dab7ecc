/*
 * Adapts a SettingsViewModel into a callback that reports the selected scanner device through
 * scannerChanged.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.bluetooth.BluetoothDevice
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ScannerChangedReference
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "scannerChanged", "scannerChanged(Lcom/melreria/melreria/bluetooth/BluetoothDevice;)V", 0),
    Function1<BluetoothDevice?, Any?>
{
    // Null is accepted and forwarded as is to scannerChanged.
    override fun invoke(
        scanner: BluetoothDevice?
    ) = (receiver as SettingsViewModel).scannerChanged(
        scanner
    )
}
