/*
 * Renders ZXing barcodes into Android bitmaps: a square QR code with no quiet-zone margin, and a
 * Code 128 barcode at a requested size. Both functions encode the text into a BitMatrix, map each
 * set module to black and every other module to white in a row-major int array, then copy that
 * array into a new ARGB_8888 bitmap. The bitmap takes the matrix's size, which the writer may make
 * larger than the requested size.
 */
package com.melreria.melreria.printer

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

import java.util.EnumMap

object PrinterImage {
    @Throws(Exception::class)
    fun generateQrCodeImage(text: String, width: Int): Bitmap {
        val hintMap = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        // A margin of 0 removes the quiet zone the writer adds by default, so the symbol fills the
        // bitmap.
        hintMap[EncodeHintType.MARGIN] = 0

        // The same width is passed for both dimensions, so the result is square; the writer throws
        // if the text cannot be encoded.
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, width, hintMap)
        val matrixWidth = matrix.width
        val matrixHeight = matrix.height
        val pixels = IntArray(matrixWidth * matrixHeight)
        for (y in 0 until matrixHeight) {
            val rowOffset = y * matrixWidth
            for (x in 0 until matrixWidth) {
                // The pixel for (x, y) is at y * matrixWidth + x; with a width of 200, pixel (3,
                // 2) is at index 403.
                pixels[rowOffset + x] = if (matrix[x, y]) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }
        }
        return Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888).apply {
            // The stride equals matrixWidth, so rows in pixels are packed with no padding.
            setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
        }
    }

    fun generateCode128(content: String, width: Int, height: Int): Bitmap {
        // No hints are passed here, so the writer's default margin applies, unlike the QR code
        // above.
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height)

        val matrixWidth = matrix.width
        val matrixHeight = matrix.height
        val pixels = IntArray(matrixWidth * matrixHeight)
        for (y in 0 until matrixHeight) {
            val rowOffset = y * matrixWidth
            for (x in 0 until matrixWidth) {
                pixels[rowOffset + x] = if (matrix[x, y]) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }
        }
        return Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
        }
    }
}
