package com.melreria.melreria.sunmi

import android.graphics.Bitmap

/**
 * Debug mailbox used by [ContinuousBarcodeScannerService] to expose the
 * latest captured camera frame.
 *
 * The bitmap is `null` until the first frame has been pushed; consumers must
 * null-check. `@Volatile` provides cross-thread visibility between the
 * analyzer thread that writes and any thread that reads.
 */
object DebugBitmapBus {
    /**
     * Each setBitmap replaces the previous reference, so only the latest frame is kept.
     */
    @Volatile private var latestBitmap: Bitmap? = null

    fun setBitmap(bitmap: Bitmap) {
        latestBitmap = bitmap
    }

    fun getBitmap(): Bitmap? = latestBitmap
}
