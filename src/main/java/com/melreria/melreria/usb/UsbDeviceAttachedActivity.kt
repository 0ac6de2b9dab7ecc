/*
 * Finishes itself in onCreate, so launching it shows no screen.
 */
package com.melreria.melreria.usb

import android.app.Activity
import android.os.Bundle

class UsbDeviceAttachedActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
