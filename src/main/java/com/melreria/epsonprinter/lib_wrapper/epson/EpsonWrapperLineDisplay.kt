/*
 * Forwards each call unchanged to an Epson SDK LineDisplay, keeping the SDK type behind a small
 * surface. The add methods queue commands that sendData transmits, and clearCommandBuffer drops
 * anything queued. Methods marked @Throws pass the SDK's Epos2Exception straight to the caller.
 */
package com.melreria.epsonprinter.lib_wrapper.epson

import android.content.Context
import com.epson.epos2.Epos2Exception
import com.epson.epos2.linedisplay.LineDisplay
import com.epson.epos2.linedisplay.ReceiveListener

class EpsonWrapperLineDisplay(
    private val lineDisplay: LineDisplay,
) {
    fun setReceiveEventListener(listener: ReceiveListener?
    ) = lineDisplay.setReceiveEventListener(listener)

    @Throws(Epos2Exception::class)
    fun connect(target: String, timeout: Int) =
        lineDisplay.connect(target, timeout)

    @Throws(Epos2Exception::class)
    fun disconnect() = lineDisplay.disconnect()

    fun clearCommandBuffer() = lineDisplay.clearCommandBuffer()

    @Throws(Epos2Exception::class)
    fun addClearCurrentWindow() = lineDisplay.addClearCurrentWindow()

    @Throws(Epos2Exception::class)
    fun addText(data: String) = lineDisplay.addText(data)

    @Throws(Epos2Exception::class)
    fun sendData() = lineDisplay.sendData()

    companion object {
        @Throws(Epos2Exception::class)
        fun createLineDisplay(context: Context): EpsonWrapperLineDisplay {
            // The argument 2 is passed straight to the SDK constructor, which may throw
            // Epos2Exception.
            return EpsonWrapperLineDisplay(LineDisplay(2, context))
        }
    }
}
