/*
 * Adapts the SDK's status-change callback into one that receives an EpsonWrapperPrinter; passing
 * null to setListener clears the SDK listener.
 */
package com.melreria.epsonprinter.lib_wrapper.epson

fun interface WrapperPrinterStatusChangeListener {
    fun onPtrStatusChange(printer: EpsonWrapperPrinter, event: Int)

    companion object {
        fun setListener(printer: EpsonWrapperPrinter, statusChangeListener: WrapperPrinterStatusChangeListener?) {
            if (statusChangeListener == null) {
                printer.setStatusChangeEventListener(null)
                return
            }
            // Each event wraps the SDK printer anew, and a null printer from the SDK throws
            // NullPointerException here.
            printer.setStatusChangeEventListener { changedPrinter, event ->
                statusChangeListener.onPtrStatusChange(EpsonWrapperPrinter.createPrinter(changedPrinter!!), event)
            }
        }
    }
}
