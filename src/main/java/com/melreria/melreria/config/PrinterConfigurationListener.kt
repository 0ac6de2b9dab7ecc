/*
 * Callback that receives the current PrinterConfig whenever PrinterConfigRepository loads, changes
 * or adds a listener.
 */
package com.melreria.melreria.config

interface PrinterConfigurationListener {
    fun configurationChanged(printer: PrinterConfig)
}
