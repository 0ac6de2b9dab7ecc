/*
 * Prints an image on a Seiko printer. FileUtils resolves the path into a file for this request's
 * GUID, and the wrapper sends that file with error-diffusion dithering.
 */
package com.melreria.epsonprinter.impl.service.print.task.seiko_element

import android.content.Context
import com.melreria.epsonprinter.impl.util.FileUtils
import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.printerenum.Dithering
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment
import java.util.UUID

internal class SeikoPrintImageFile(
    private val imagePath: String,
    private val alignment: PrintAlignment,
    private val context: Context,
    private val requestGuid: UUID,
) : SeikoReceiptTask() {

    override fun run(printer: WrapperPrinterManager) {
        try {
            val file = FileUtils.getFileForSeikoPrinting(context, imagePath, requestGuid)
            printer.sendDataFile(file.path, alignment, Dithering.DITHERING_ERRORDIFFUSION)
        } catch (exception: Exception) {
            println("PRINTER - Image Not Printed : $exception")
        }
    }
}
