/*
 * Receipt task that, when run, sends its bitmap to the printer through addImage.
 */
package com.melreria.epsonprinter.impl.service.print.task.element

import android.graphics.Bitmap

import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer

class EpsonPrintImage(private val bitmap: Bitmap) : EpsonReceiptTask() {
    @Throws(Epos2Exception::class)
    override fun run(printer: Printer) {
        // The region starts at 0,0 and spans the bitmap's own width and height, so the whole image
        // is printed and never a crop.
        printer.addImage(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            1,
            0,
            0,
            -2.0,
            2
        )
    }
}
