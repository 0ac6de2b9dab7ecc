package com.melreria.melreria.sunmi

import android.hardware.camera2.CameraManager

/**
 * Waits until the camera with [cameraId] is reported available again (released by the scanner
 * service), or until [onMaxWaitElapsed] is called, whichever comes first. [onReleased] runs only
 * once; afterwards the callback unregisters itself.
 */
class ReleaseWaiter(
    private val cameraManager: CameraManager,
    private val cameraId: String,
    private val onReleased: () -> Unit,
    private val log: (String) -> Unit
) : CameraManager.AvailabilityCallback() {

    private var done = false

    override fun onCameraAvailable(id: String) {
        if (id == cameraId) {
            finish("Camera $id released")
        }
    }

    override fun onCameraUnavailable(id: String) {
        if (id == cameraId) {
            log("Camera $id still in use, waiting for release")
        }
    }

    /**
     * The safety net: releases the waiter although the camera was never reported available.
     */
    fun onMaxWaitElapsed() {
        finish("Camera $cameraId not reported released in time, continuing")
    }

    private fun finish(status: String) {
        if (done) {
            return
        }
        done = true
        cameraManager.unregisterAvailabilityCallback(this)
        log(status)
        onReleased()
    }
}
