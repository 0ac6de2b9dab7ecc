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
            // A null bitmap skips printing without error.
            FileUtils.getBitmapForSunmiPrinting(context, imagePath, receiptWidth)?.let { bitmap ->
                printer.lineApi().printBitmap(bitmap, BitmapStyle.getStyle().setAlgorithm(ImageAlgorithm.DITHERING))
            }
        } catch (exception: Exception) {
            // The exception is logged and not rethrown, so SunmiPrintCode128Barcode still sees a
            // successful image print.
            println("PRINTER - Image Not Printed : $exception")
        }
    }
}
