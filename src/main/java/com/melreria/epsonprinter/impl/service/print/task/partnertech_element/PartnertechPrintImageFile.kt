/*
 * Loads an image through Glide, scaled by FillWidthTransformation to the print width, and prints
 * it as a bitmap on the POSPrinter with the given alignment. The load blocks the calling thread
 * until the bitmap is ready. Any failure in loading or printing is logged, not thrown.
 */
package com.melreria.epsonprinter.impl.service.print.task.partnertech_element

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.impl.util.FillWidthTransformation
import net.posprinter.POSPrinter
import net.posprinter.model.AlgorithmType

internal class PartnertechPrintImageFile(
    private val imagePath: String,
    private val alignment: Int,
    private val context: Context,
    private val logger: Logger,
) : PartnertechReceiptTask() {

    companion object {
        /**
         * The same pixel width is used for scaling and as the printed width, so the two stay in
         * step.
         */
        private const val PRINT_WIDTH_PIXELS = 576
    }

    override fun run(printer: POSPrinter) {
        try {
            // Both memory and disk caching are off, so a changed file at the same path is read
            // fresh on each run.
            val bitmap = Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply( RequestOptions().transform(FillWidthTransformation(PRINT_WIDTH_PIXELS)))
                .load(imagePath)
                .submit()
                .get()

            printer.printBitmap(bitmap,
                alignment,
                PRINT_WIDTH_PIXELS,
                0,
                AlgorithmType.Diffusion)
        } catch (e: Exception) {
            logger.log(LogType.PRINTER_COMMAND_STATE,"Image Not Printed - ${e.message}")
        }
    }
}
