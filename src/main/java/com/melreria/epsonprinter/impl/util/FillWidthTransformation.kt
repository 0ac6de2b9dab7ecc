/*
 * Glide transformation that resizes any bitmap to the constructor's width, deriving the height
 * from the source aspect ratio, and keys its caches on that width.
 */
package com.melreria.epsonprinter.impl.util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

class FillWidthTransformation(internal val width: Int) : BitmapTransformation() {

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
        // Glide's outWidth and outHeight are not used. A 1000 by 500 source with width 500 has
        // ratio 2.0 and comes out 500 by 250.
        val aspectRatio : Float =
                toTransform.width.toFloat() / toTransform.height


        return Bitmap.createScaledBitmap(
                toTransform,
                width,
                (width / aspectRatio).toInt(),
                true
        )
    }

    override fun equals(other: Any?): Boolean {
        return other is FillWidthTransformation && other.width == width
    }

    override fun hashCode(): Int {
        return ID.hashCode() * 31 + width
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Width is appended as four big-endian bytes, so transformations of different widths get
        // distinct disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(width).array())
    }
}
