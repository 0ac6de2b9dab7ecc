/*
 * Contract for uploading a file and for removing stale backup files found through a Context.
 */
package com.melreria.melreria.sync.backup.database

import android.content.Context
import java.io.File

interface UploadFileHandler {
    fun uploadFile(file: File)
    fun cleanupFiles(context: Context)
}
