/*
 * Chooses a camera for CameraX by scanning the Camera2 characteristics of each device camera and
 * keeping its YUV_420_888 output sizes. getCamera returns the first back camera that has sizes at
 * once. A front camera with sizes is only remembered, and a later one replaces it, so the last
 * such front camera is returned when no back camera qualifies. Cameras facing neither way are
 * skipped. biggestResolution then picks the largest size by pixel area.
 */
package com.melreria.melreria.sunmi

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size

import androidx.camera.core.CameraSelector

data class CameraToUse(val selector: CameraSelector, val availableResolutions: List<Size>) {
    companion object {
        // Prefers a back camera with output sizes; otherwise falls back to the last usable front camera.
        fun getCamera(context: Context): CameraToUse? {

            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            var cameraToUse: CameraToUse? = null
            try {
                cameraManager.cameraIdList.forEach {
                    val characteristics = cameraManager.getCameraCharacteristics(it)
                    val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)

                    if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                        val sizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(ImageFormat.YUV_420_888)

                        if (sizes != null && sizes.isNotEmpty()) {
                            cameraToUse = CameraToUse(selector = CameraSelector.DEFAULT_FRONT_CAMERA, availableResolutions = sizes.toList())
                        }
                    } else if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {

                        val sizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(ImageFormat.YUV_420_888)

                        if (sizes != null && sizes.isNotEmpty()) {
                            cameraToUse = CameraToUse(selector = CameraSelector.DEFAULT_BACK_CAMERA, availableResolutions = sizes.toList())
                            // forEach is inline, so this return leaves getCamera itself, not just
                            // the lambda.
                            return cameraToUse
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cameraToUse
        }
    }

    val biggestResolution: Size
        get() {
            // getCamera only builds instances with a non-empty list; an empty list built elsewhere
            // makes first() throw.
            var biggestSize = availableResolutions.first()
            availableResolutions.forEach {
                // Area decides: 1920x1080 (2,073,600) beats 1280x720 (921,600); on equal areas the
                // earlier size is kept.
                if (it.width * it.height > biggestSize.width * biggestSize.height) {
                    biggestSize = it
                }
            }
            return biggestSize
        }
}
