/*
 * Receipt element that loads an image file as a bitmap and adds it to the Epson printer from the
 * top-left corner, using fixed image settings.
 */
package com.melreria.epsonprinter.impl.service.print.task.epson_element

import android.content.Context
import com.melreria.epsonprinter.impl.util.FileUtils
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal class EpsonPrintImageFile(
    private val context: Context,
    private val imagePath: String,
) : EpsonReceiptTask() {
    override fun run(printer: EpsonWrapperPrinter) {
        // If FileUtils returns null, nothing is added and no error is raised.
        FileUtils.getBitmapForEpsonPrinting(context, imagePath)?.let { bitmap ->
            val left = 0
            val top = 0
            // The region covers the full bitmap, so the whole image is passed with no cropping.
            val width = bitmap.width
            val height = bitmap.height
            val color = 1
            val mode = 0
            val halftone = 0
            val brightness = -2.0
            val compress = 2
            printer.addImage(bitmap,
                left,
                top,
                width,
                height,
                color,
                mode,
                halftone,
                brightness,
                compress)
        }
    }
}
