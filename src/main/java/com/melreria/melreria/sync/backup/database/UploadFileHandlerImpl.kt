/*
 * Uploads at most one zipped database backup per day and deletes stale backup archives. uploadFile
 * zips the file under a time-based name, asks the service for a signed URL, hands the archive to
 * the FileUploader and records the day on success. It shares two string values in
 * ConfigRepository: an in-progress flag and the last backup day in millis. cleanupFiles scans
 * dataDir/databases for names ending in storeId_cashRegisterId.zip and parses the leading time
 * from each name. Both steps rely on the name layout built in uploadFile.
 */
package com.melreria.melreria.sync.backup.database

import android.content.Context
import android.util.Log
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.sync.backup.FileUploader
import com.melreria.melreria.sync.backup.UploadFileService
import com.melreria.melreria.transaction.timestamp.TimestampProvider
import java.io.File
import org.joda.time.LocalDate

class UploadFileHandlerImpl(
    val fileUploader: FileUploader,
    val service: UploadFileService,
    val logglyLogger: LogglyLoggerContextFree,
    val configRepository: ConfigRepository,
    val timestampProvider: TimestampProvider,
    val tenantId: String,
    val storeId: String,
    val cashRegisterId: String,
    private val environment: String,
    val fileZipper: FileZipper = FileZipperImpl()
) : UploadFileHandler {
    /**
     * Deletes every matching archive whose embedded date is not today. Names that cannot be parsed
     * are kept.
     */
    override fun cleanupFiles(context: Context) {
        getFiles(context).forEach {
            if (isOldBackup(it.name)) {
                Log.i("DbBackupCleanup", "Deleting file ${it.name}")
                try {
                    // File.delete reports most failures by returning false, which is ignored here;
                    // the catch only sees thrown exceptions such as SecurityException.
                    it.delete()
                } catch (e: Exception) {
                    logglyLogger
                        .write(LogTag.DbBackupCleanup, "Error while deleting file ${it.name} - ${e.message}", null)
                }
            }
        }
    }

    /**
     * Names look like millis followed directly by storeId, then "_". The first "_" segment must be
     * exactly 15 characters, and its last 2 are dropped before parsing. Example:
     * "1700000000000AB_7.zip" gives "1700000000000AB", which is cut to 1700000000000.
     */
    private fun isOldBackup(filename: String): Boolean {
        val timestampString = filename.split(DATABASE_BACKUP_FILENAME_SEPARATOR).firstOrNull()

        if (timestampString?.length != TIMESTAMP_LENGTH) {
            return false
        }

        val today = timestampProvider.now()

        return try {
            val timestamp =
                timestampString.substring(0, timestampString.length - LAST_INVALID_TIMESTAMP_LENGTH).toLong()

            // Converted with the default time zone; any other day, earlier or later, counts as
            // old.
            val fileDate = LocalDate(timestamp)

            !(today == fileDate)
        } catch (e: Exception) {
            logglyLogger
                .write(LogTag.DbBackupCleanup, "Error while parsing timestamp $timestampString - ${e.message}", null)
            false
        }
    }

    /**
     * Empty when the data directory is blank or the databases folder is missing.
     */
    private fun getFiles(context: Context): List<File> {
        val dir = getDataDir(context)
        val dbFiles: MutableList<File> = mutableListOf()
        if (dir != null) {
            for (f in dir.listFiles().orEmpty()) {
                if (isDbBackupZip(f.name)) {
                    dbFiles.add(f)
                }
            }
        }
        return dbFiles
    }

    private fun isDbBackupZip(filename: String): Boolean {
        return filename.endsWith(getFilenameEnd())
    }

    fun getDataDir(context: Context): File? {
        val dataDir = context.applicationInfo.dataDir
        return if (dataDir != null && dataDir.trim().isNotEmpty()) {
            return getDataDirFile(dataDir)
        } else {
            null
        }
    }

    fun getDataDirFile(dataFolder: String): File? {
        val file = File("$dataFolder/$DATABASE_DIR")
        return if (file.exists() && file.isDirectory) {
            file
        } else {
            null
        }
    }

    /**
     * Does nothing while the flag says an upload is running or when today's backup is already
     * recorded.
     */
    override fun uploadFile(file: File) {
        val timestamp = timestampProvider.now()
        if (isUploading() || timestamp == getUploadedTimestamp()) {
            return
        }

        configRepository.setString(IS_UPLOADING_DATABASE_BACKUP, "true")

        try {
            // Today's date at the current time of day, in millis, with the store and register
            // suffix appended.
            val fileName = timestamp.toDateTimeAtCurrentTime().millis.toString() + getFilenameEnd()
            val zippedDatabaseFile = fileZipper.zip(file, fileName)

            try {
                val response = service
                    .getDatabaseSignedUrl(tenantId, environment, zippedDatabaseFile.name)
                    .execute()

                if (response.isSuccessful) {
                    val url = response.body()
                    if (url != null && fileUploader.uploadFile(zippedDatabaseFile, url.url)) {
                        // Stores the millis at midnight of today. It is recorded only after a
                        // successful response with a body and a true result from the uploader;
                        // otherwise the next call tries again.
                        configRepository.setString(LAST_DATABASE_BACKUP_TIMESTAMP, timestamp.toDate().time.toString())
                    }
                }
            } finally {
                // The archive is removed whether the upload succeeded or threw.
                zippedDatabaseFile.delete()
            }
        } finally {
            // The flag is cleared even if zipping or the request throws.
            configRepository.setString(IS_UPLOADING_DATABASE_BACKUP, "false")
        }
    }

    fun isUploading() = configRepository.getString(IS_UPLOADING_DATABASE_BACKUP) == "true"

    fun getFilenameEnd() =
        storeId + DATABASE_BACKUP_FILENAME_SEPARATOR + cashRegisterId + ZIP_FILE_EXTENSION

    fun getUploadedTimestamp(): LocalDate {
        // With nothing stored, yesterday is returned so the first call uploads. A non-numeric
        // stored value throws here, before the flag is set.
        return configRepository.getString(LAST_DATABASE_BACKUP_TIMESTAMP)?.toLong()?.let { LocalDate(it) }
            ?: timestampProvider.now().minusDays(1)
    }

    companion object {
        private const val DATABASE_BACKUP_FILENAME_SEPARATOR = "_"
        /**
         * The 15 characters are 13 digits of millis and 2 trailing characters.
         */
        private const val TIMESTAMP_LENGTH = 15
        private const val LAST_INVALID_TIMESTAMP_LENGTH = 2
        private const val DATABASE_DIR = "databases"
        private const val ZIP_FILE_EXTENSION = ".zip"
        private const val IS_UPLOADING_DATABASE_BACKUP = "is_uploading_database_backup"
        private const val LAST_DATABASE_BACKUP_TIMESTAMP = "last_database_backup_timestamp"
    }
}
