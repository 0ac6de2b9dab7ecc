/*
 * The activity builds its only view in code, asks to enter picture-in-picture straight away and
 * records the outcome in DebugCameraState. While it runs, it polls DebugBitmapBus on the main
 * thread. The refresh runnable posts itself again, so the start path first removes any pending
 * copy, and the stop paths remove it. The shared flag is cleared when the window leaves
 * picture-in-picture or the activity is destroyed.
 */
package com.melreria.melreria.sunmi

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * Debug preview of the continuous scanner's camera on the Sunmi D3 mini: shows the latest frame of
 * [DebugBitmapBus] in a picture-in-picture window, refreshed a few times a second. Leaving
 * picture-in-picture closes it.
 */
class DebugCameraActivity : AppCompatActivity() {

    private lateinit var preview: ImageView
    private val handler = Handler(Looper.getMainLooper())

    private val refresh = object : Runnable {
        override fun run() {
            // A null frame leaves the previous image on screen, and the next poll still runs.
            DebugBitmapBus.getBitmap()?.let { preview.setImageBitmap(it) }
            handler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preview = ImageView(this)
        preview.scaleType = ImageView.ScaleType.FIT_CENTER
        setContentView(preview)

        // enterPictureInPictureMode returns false if the window could not enter it, so the flag is
        // only true when it did.
        DebugCameraState.isInPictureInPicture = enterPictureInPictureMode(
            PictureInPictureParams.Builder()
                .setAspectRatio(Rational(4, 3))
                .build()
        )
    }

    override fun onResume() {
        super.onResume()
        // Removing first keeps a single polling chain when onResume runs more than once.
        handler.removeCallbacks(refresh)
        handler.post(refresh)
    }

    override fun onPause() {
        // A picture-in-picture window is paused but still visible, so polling goes on and is
        // stopped only by a pause outside it.
        if (!isInPictureInPictureMode) {
            handler.removeCallbacks(refresh)
        }
        super.onPause()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        DebugCameraState.isInPictureInPicture = isInPictureInPictureMode
        if (!isInPictureInPictureMode) {
            finish()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(refresh)
        DebugCameraState.isInPictureInPicture = false
        super.onDestroy()
    }

    companion object {
        /**
         * 200 ms gives five refreshes per second.
         */
        private const val REFRESH_INTERVAL_MS = 200L
    }
}
