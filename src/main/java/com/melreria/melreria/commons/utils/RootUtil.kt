/*
 * The three checks run in order and stop at the first positive one, so the external process is
 * started only when neither of the cheaper checks hits.
 */
package com.melreria.melreria.commons.utils

import android.os.Build
import java.io.File

/**
 * Detects rooted devices: a test-keys build, a su binary or a superuser app on the file system.
 */
object RootUtil {

    private val SU_PATHS = arrayOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su"
    )

    @JvmStatic
    fun isDeviceRooted(): Boolean = hasTestKeys() || hasSuBinary() || canExecuteSu()

    private fun hasTestKeys(): Boolean = Build.TAGS?.contains("test-keys") == true

    private fun hasSuBinary(): Boolean = SU_PATHS.any { File(it).exists() }

    /**
     * Any output line from which counts as found; any Throwable, such as a missing which binary,
     * gives false, and the process is destroyed either way.
     */
    private fun canExecuteSu(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            process.inputStream.bufferedReader().readLine() != null
        } catch (e: Throwable) {
            false
        } finally {
            process?.destroy()
        }
    }
}
