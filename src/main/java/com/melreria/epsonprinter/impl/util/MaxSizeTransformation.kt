/*
 * Glide transformation that scales a bitmap, keeping its proportions, so its larger side equals
 * maxWidthHeight.
 */
package com.melreria.epsonprinter.impl.util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest
import kotlin.math.min

class MaxSizeTransformation(
        private val maxWidthHeight: Int
) : BitmapTransformation() {

    companion object {
        private const val ID = "com.bumptech.glide.transformations.FillSpace"
        private val ID_BYTES: ByteArray = ID.toByteArray(Charset.forName("UTF-8"))
    }

    override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
    ): Bitmap {
        val originalWidth = toTransform.width.toFloat()
        val originalHeight = toTransform.height.toFloat()

        // The smaller ratio wins. 1000 by 500 with a bound of 500 gives min(0.5, 1.0) = 0.5 and so
        // 500 by 250. A 200 by 100 source gets factor 2.5 and is enlarged to 500 by 250.
        val resizeFactor = min(maxWidthHeight / originalWidth, maxWidthHeight / originalHeight)

        return Bitmap.createScaledBitmap(
                toTransform,
                (originalWidth * resizeFactor).toInt(),
                (originalHeight * resizeFactor).toInt(),
                true
        )
    }

    /**
     * Equality, hash and disk cache key depend only on the ID, not on maxWidthHeight.
     */
    override fun equals(other: Any?): Boolean {
        return other is MaxSizeTransformation
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}
