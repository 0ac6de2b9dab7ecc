/*
 * Turns text into a CODE_128 barcode bitmap: ZXing encodes it into a bit matrix, which is
 * converted pixel by pixel into black and white ARGB_8888 colours.
 */
package com.melreria.epsonprinter.impl.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

object BarcodeGenerator {
    fun code128(content: String, width: Int, height: Int): Bitmap {
        val bytemap = MultiFormatWriter().encode(
                content, BarcodeFormat.CODE_128, width, height
        )
        val bytemapWidth = bytemap.width
        val bytemapHeight = bytemap.height
        val intArray = IntArray(bytemapWidth * bytemapHeight)
        for (y in 0 until bytemapHeight) {
            val offset = y * bytemapWidth
            for (x in 0 until bytemapWidth) {
                // Row-major index: in a 100-wide matrix, module (2, 3) lands at 3 * 100 + 2 = 302,
                // which matches the stride passed to setPixels.
                intArray[offset + x] = if (bytemap[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(bytemapWidth, bytemapHeight,
                Bitmap.Config.ARGB_8888)
        bitmap.setPixels(intArray, 0, bytemapWidth, 0, 0, bytemapWidth, bytemapHeight)
        return bitmap
    }
}
