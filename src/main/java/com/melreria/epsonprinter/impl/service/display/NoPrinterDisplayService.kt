/*
 * Answers every display call at once with ERR_NOT_FOUND and sends nothing to any device, so a
 * caller with a listener still gets exactly one reply.
 */
package com.melreria.epsonprinter.impl.service.display

import com.melreria.epsonprinter.api.service.DisplayCommandStatus
import com.melreria.epsonprinter.api.service.DisplayListener
import com.melreria.epsonprinter.api.service.display.DisplayService

class NoPrinterDisplayService : DisplayService {
    override fun showText(text: String, listener: DisplayListener?) {
        listener?.commandFinished(DisplayCommandStatus.ERR_NOT_FOUND);
    }

    /**
     * The lengthInMs value is ignored, and with a null listener the call has no effect at all.
     */
    override fun showText(text: String, lengthInMs: Long, listener: DisplayListener?) {
        listener?.commandFinished(DisplayCommandStatus.ERR_NOT_FOUND);
    }

    override fun clearDisplay(listener: DisplayListener?) {
        listener?.commandFinished(DisplayCommandStatus.ERR_NOT_FOUND);
    }
}
