/*
 * Holds true when external storage is mounted; it is computed once, when this file's class is
 * first loaded.
 */
package com.melreria.melreria.sync.backup

import android.os.Environment

val hasStoragePermission: Boolean =
    Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
