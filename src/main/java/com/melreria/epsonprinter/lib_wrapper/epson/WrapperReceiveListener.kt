/*
 * Adapts the SDK fiscal-element receive callback so handlers get a FiscalElement wrapper and
 * non-null data; passing null clears the listener.
 */
package com.melreria.epsonprinter.lib_wrapper.epson

fun interface WrapperReceiveListener {
    fun onGfeReceive(tssElement: FiscalElement, code: Int, data: String)

    companion object {
        fun setListener(fiscalElement: FiscalElement, receiveListener: WrapperReceiveListener?) {
            if (receiveListener == null) {
                fiscalElement.setReceiveEventListener(null)
                return
            }
            fiscalElement.setReceiveEventListener { tssElement, code, data ->
                val wrappedElement = FiscalElement.create(tssElement!!)
                receiveListener.onGfeReceive(wrappedElement, code, data!!)
            }
        }
    }
}
