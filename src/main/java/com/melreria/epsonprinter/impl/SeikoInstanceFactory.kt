/*
 * Creates a WrapperPrinterManager lazily and returns the same instance until disconnect clears it,
 * after which the next getPrinter builds a new one.
 */
package com.melreria.epsonprinter.impl

import android.content.Context

import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager

class SeikoInstanceFactory(private val context: Context) {

    private var printer: WrapperPrinterManager? = null

    private fun createPrinter(): WrapperPrinterManager {
        return WrapperPrinterManager.createPrinter(context)
    }

    fun disconnect() {
        try {
            // Any exception here is swallowed, so the reference below is cleared even when
            // disconnecting fails.
            printer?.disconnect(3000)
        } catch (e: Exception) {
            // errors while disconnecting are ignored
        }
        printer = null
    }

    /**
     * Reads the field into a local so that the non-null value can be returned without re-reading
     * the var.
     */
    fun getPrinter(): WrapperPrinterManager {
        var printer = this.printer
        if (printer == null) {
            printer = createPrinter()
            this.printer = printer
        }
        return printer
    }
}
