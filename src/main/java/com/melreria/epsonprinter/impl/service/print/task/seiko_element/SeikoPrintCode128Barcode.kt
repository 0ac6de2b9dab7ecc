/*
 * Prints a string as a CODE128 barcode on a Seiko printer at the given alignment, 100 dots high
 * and with no human-readable line.
 */
package com.melreria.epsonprinter.impl.service.print.task.seiko_element

import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.PrinterException
import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment

internal class SeikoPrintCode128Barcode(
    private val barcode: String,
    private val alignment: PrintAlignment,
) : SeikoReceiptTask() {

    /**
     * The data is prefixed with {B and encoded with Kotlin's default UTF-8 before it is sent.
     */
    override fun run(printer: WrapperPrinterManager) {
        try {
            // More than 14 characters selects module width 2, otherwise width 3: a 15-character
            // code gets width 2 and a 14-character code gets width 3.
            val barcodeModuleSize = if (barcode.count() > 14) {
                ModuleSize.BARCODE_MODULE_WIDTH_2
            } else {
                ModuleSize.BARCODE_MODULE_WIDTH_3
            }

            //Print barcode
            printer.printBarcode(
                BarcodeSymbol.BARCODE_SYMBOL_CODE128,
                ("{B$barcode").toByteArray(),
                barcodeModuleSize,
                100, //height in dots
                HriPosition.HRI_NONE,
                CharacterFont.FONT_A,
                alignment,
            )
        } catch (exception: PrinterException) {
            // Only PrinterException is caught; it is printed and rethrown.
            print(exception)
            throw exception
        }
    }
}
