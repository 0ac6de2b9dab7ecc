/*
 * Prints a CODE128 barcode on a Sunmi printer. Data longer than 14 characters is first drawn as a
 * bitmap, saved as a PNG under the app's external files directory, printed through
 * SunmiPrintImageFile.print and then deleted. If any of that fails, or if the data is 14
 * characters or shorter, the printer's native barcode command is used instead.
 */
package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

import android.content.Context
import com.melreria.epsonprinter.impl.SunmiReceiptWidth
import com.melreria.epsonprinter.impl.util.BarcodeGenerator
import com.melreria.epsonprinter.impl.util.FileUtils
import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.enums.Symbology
import com.sunmi.printerx.style.BarcodeStyle
import java.io.File
import java.util.UUID

internal class SunmiPrintCode128Barcode(
    internal val barcode: String,
    private val context: Context,
    internal val receiptWidth: SunmiReceiptWidth = SunmiReceiptWidth.WIDTH_80MM,
) : SunmiReceiptTask() {

    override fun run(printer: PrinterSdk.Printer) {
        if (barcode.count() > 14) {
            // printBarcodeImage returns true only after the image has printed, so a false result
            // falls through to the native command.
            if (printBarcodeImage(printer)) return
        }
        printBarcode(printer)
    }

    private fun printBarcodeImage(printer: PrinterSdk.Printer): Boolean {
        var filePath: String? = null
        try {
            // A null path returns false before printing; the finally block still runs but has
            // nothing to delete.
            filePath = tryZXGeneration() ?: return false
            SunmiPrintImageFile(filePath, context, receiptWidth).print(printer)
        } catch (e: Exception) {
            // Errors from generating, saving or printing the image are swallowed here and lead to
            // the fallback.
            return false
        } finally {
            filePath?.let { path ->
                FileUtils.deleteFile(path)
            }
        }

        return true
    }
    private fun printBarcode(printer: PrinterSdk.Printer) {
        try {
            //print barcode
            val dotWidth = when (receiptWidth) {
                // 58 mm paper uses 1-dot bars; 80 mm and any other width use 2.
                SunmiReceiptWidth.WIDTH_58MM -> 1
                else -> 2
            }
            val barStyle = BarcodeStyle.getStyle()
                .setSymbology(Symbology.CODE128)
                .setDotWidth(dotWidth)
                .setHeight(120)
                .setWidth(receiptWidth.pixelWidth)
            // A failure is passed on to the caller.
            printer.lineApi().printBarCode(barcode, barStyle) //Barcode data
        } catch (exception: Exception) {
            throw exception
        }
    }

    private fun tryZXGeneration(): String? {
        fileDirectory(context)?.let { file ->
            val bitmap = BarcodeGenerator.code128(
                content = this.barcode,
                width = receiptWidth.pixelWidth,
                height = 120
            )

            val filename = "${UUID.randomUUID()}.png"

            return FileUtils.saveBitmap(
                directory = file,
                bitmap = bitmap,
                fileName = filename,
            )
        }

        return null
    }

    companion object {
        private fun fileDirectory(context: Context): File? {
            try {
                val filePath = context.getExternalFilesDir(null)
                val file = FileUtils.getFile(filePath, "barcodeImages")

                if (!file.exists()) {
                    file.mkdirs()
                }

                return file
            } catch (e: Exception) {
                // Any failure to resolve or create the folder yields null, which tryZXGeneration
                // turns into no image.
                return null
            }
        }
    }
}
