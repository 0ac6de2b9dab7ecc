package com.melreria.epsonprinter.impl.util

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Logs why an image for printing could not be loaded. Both callbacks return false, so Glide still
 * completes the request as usual (a failed submit().get() throws).
 */
class GlideRequestListener<T> : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        e?.logRootCauses(TAG)
        return false
    }

    override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return false
    }

    companion object {
        private const val TAG = "GlideRequestListener"
    }
}
