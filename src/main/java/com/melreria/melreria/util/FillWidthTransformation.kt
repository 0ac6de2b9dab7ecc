/*
 * Glide bitmap transformation that scales an image to a fixed width and keeps its aspect ratio.
 * Equality, hash and disk cache key all depend on width, so results for different widths are
 * cached apart.
 */
package com.melreria.melreria.util

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

class FillWidthTransformation(private val width: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Glide's outWidth and outHeight are ignored. Example: a 400x200 bitmap gives ratio 2.0,
        // so width 100 yields 100x50.
        val aspectRatio = toTransform.width / toTransform.height.toFloat()
        return Bitmap.createScaledBitmap(toTransform, width, (width / aspectRatio).toInt(), true)
    }

    override fun equals(other: Any?): Boolean {
        return other is FillWidthTransformation && other.width == width
    }

    /**
     * Instances compare equal by width, so the hash combines a constant with width to stay consistent with equals.
     */
    override fun hashCode(): Int = 31 * 722809441 + width
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Writes width as four big-endian bytes after the ID, so each width has its own cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(width).array())
    }

    companion object {
        private const val ID = "com.bumptech.glide.transformations.FillSpace"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
