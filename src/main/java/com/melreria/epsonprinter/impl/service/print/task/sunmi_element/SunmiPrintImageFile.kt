package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

import android.content.Context
import com.melreria.epsonprinter.impl.SunmiReceiptWidth
import com.melreria.epsonprinter.impl.util.FileUtils
import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.enums.ImageAlgorithm
import com.sunmi.printerx.style.BitmapStyle

internal class SunmiPrintImageFile(
    internal val imagePath: String,
    private val context: Context,
    internal val receiptWidth: SunmiReceiptWidth = SunmiReceiptWidth.WIDTH_80MM,
) : SunmiReceiptTask() {

    override fun run(printer: PrinterSdk.Printer) {
        try {
            print(printer)
        } catch (exception: Exception) {
            // The exception is logged and not rethrown, so a receipt whose image can't be loaded
            // prints without it.
            println("PRINTER - Image Not Printed : $exception")
        }
    }

    /**
     * Prints the image and passes a failure on, so SunmiPrintCode128Barcode can fall back to the
     * native barcode command.
     */
    fun print(printer: PrinterSdk.Printer) {
        // A null bitmap is reported as an error.
        FileUtils.getBitmapForSunmiPrinting(context, imagePath, receiptWidth)?.let { bitmap ->
            printer.lineApi().printBitmap(bitmap, BitmapStyle.getStyle().setAlgorithm(ImageAlgorithm.DITHERING))
        } ?: throw IllegalStateException("Bitmap could not be loaded: $imagePath")
    }
}
