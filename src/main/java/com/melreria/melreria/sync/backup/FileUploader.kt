/*
 * Uploads a local file as a text/plain body by HTTP PUT to a given URL and reports whether the
 * upload succeeded.
 */
package com.melreria.melreria.sync.backup

import com.melreria.melreria.logging.Logger
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

class FileUploader(val service: UploadFileService, val logger: Logger) {
    fun uploadFile(file: File, url: String) : Boolean {

        val requestFile = file.asRequestBody("text/plain".toMediaTypeOrNull())

        return try {
            // This blocks until the response arrives; only a 2xx status counts as success, and
            // thrown errors are reported and yield false.
            val response = service.upload(url, requestFile).execute()
            return response.isSuccessful

        } catch (e: Exception) {
            logger.report(e)
            false
        }
    }
}
