package com.melreria.melreria.sunmi

/**
 * Whether the debug camera preview ([DebugCameraActivity]) is showing in picture-in-picture, so
 * the home screen does not open it a second time.
 */
object DebugCameraState {
    @JvmField
    @Volatile
    var isInPictureInPicture: Boolean = false
}
