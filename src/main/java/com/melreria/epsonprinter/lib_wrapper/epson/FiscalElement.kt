/*
 * Forwards calls to an Epson SDK GermanyFiscalElement: connect, send JSON requests with operate,
 * then disconnect. Replies arrive through the receive listener, and the wrapper keeps no state of
 * its own.
 */
package com.melreria.epsonprinter.lib_wrapper.epson

import android.content.Context
import com.epson.epos2.Epos2Exception
import com.epson.epos2.germanyfiscalelement.GermanyFiscalElement
import com.epson.epos2.germanyfiscalelement.ReceiveListener

class FiscalElement(
    private val fiscalElement: GermanyFiscalElement,
) {
    fun setReceiveEventListener(listener: ReceiveListener?
    ) = fiscalElement.setReceiveEventListener(listener)

    @Throws(Epos2Exception::class)
    fun operate(jsonString: String, timeout: Int) =
        fiscalElement.operate(jsonString, timeout)

    @Throws(Epos2Exception::class)
    fun connect(target: String?, timeout: Int) = fiscalElement.connect(target, timeout)

    @Throws(Epos2Exception::class)
    fun disconnect() = fiscalElement.disconnect()

    /**
     * True only when the SDK status reports connection value 1, so any other value reads as not
     * connected; status is read again on each call.
     */
    fun connected(): Boolean = fiscalElement.status.connection == 1

    companion object {
        @Throws(Epos2Exception::class)
        fun create(context: Context): FiscalElement {
            return FiscalElement(GermanyFiscalElement(context))
        }

        /**
         * Wraps an element the SDK already holds, which is how receive callbacks get a
         * FiscalElement.
         */
        fun create(fiscalElement: GermanyFiscalElement): FiscalElement {
            return FiscalElement(fiscalElement)
        }
    }
}
