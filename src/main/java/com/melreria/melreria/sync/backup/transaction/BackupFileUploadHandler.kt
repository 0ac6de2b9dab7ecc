/*
 * Uploads backup files to URLs fetched through a pluggable urlGetter, and deletes each source file
 * only once FileUploader reports success. uploadFiles first writes each file's decoded text to a
 * temp file so that text can be parsed for a cash period id, while uploadFilesAsIs skips that
 * step. Both end in uploadFile.
 */
package com.melreria.melreria.sync.backup.transaction

import com.google.gson.Gson
import com.melreria.melreria.sync.backup.BackupData
import com.melreria.melreria.sync.backup.FileUploader
import com.melreria.melreria.sync.backup.UploadFileService
import com.melreria.melreria.sync.backup.Url
import com.melreria.melreria.sync.backup.database.addFile
import com.melreria.melreria.sync.backup.database.decode
import retrofit2.Response
import java.io.File

class BackupFileUploadHandler (
        val tenantId: Long,
        private val environment: String,
        private val uploadFileService: UploadFileService,
        private val fileUploader: FileUploader,
        private val urlGetter: (UploadFileService, UrlData) -> Response<Url>
) {
    fun uploadFiles(
            tempFolder: File,
            files: List<File>,
            json: Boolean
    ) {
        // Each file has its own try, so one failure is printed and the loop moves on to the next
        // file; in that case the temp delete below is skipped.
        files.forEach { fileToEncode ->
            try {
                val tempFile = tempFolder.addFile(fileToEncode.name)
                val content = fileToEncode.decode()
                tempFile.writeText(content)
                // The temp file only lends its name to the URL request, while the original file is
                // what gets uploaded and deleted.
                uploadFile(content = content, fileToEncode, tempFile, json)
                tempFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /*
    This function uploads the files as they are, without decoding them into a temp file first
     */
    fun uploadFilesAsIs(
            files: List<File>
    ) {
        files.forEach { fileToEncode ->
            try {
                // Empty content with json false keeps Gson out of the path and sends an empty
                // cashPeriodId.
                uploadFile(
                        content = "",
                        file = fileToEncode,
                        tempFile = fileToEncode,
                        json = false
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun uploadFile(
            content: String,
            file: File,
            tempFile: File,
            json: Boolean
    ) {
        val cashPeriodId = when (json) {
            // A null or empty id is sent as "".
            true ->  Gson().fromJson(content, BackupData::class.java).cashPeriodId.let { if(it.isNullOrEmpty()) "" else it }
            false -> ""
        }
        val urlResponse = urlGetter(
                uploadFileService,
                UrlData(
                        tenantId = tenantId.toString(),
                        environment = environment,
                        filename = tempFile.name,
                        cashPeriodId = cashPeriodId
                )
        )

        // A failed response, a missing body or URL, or a false upload result leaves the file where
        // it is.
        if (urlResponse.isSuccessful) {
            val url = urlResponse.body()
            url?.url?.let {
                if (fileUploader.uploadFile(file, it)) {
                    file.delete()
                }
            }
        }
    }
}
