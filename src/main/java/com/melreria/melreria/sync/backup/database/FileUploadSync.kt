/*
 * Background job that deletes stale database backup archives and then uploads the injected
 * database file on each work item. Any exception from either step is sent to the remote logger
 * rather than rethrown, so a failed cleanup also skips that run's upload.
 */
package com.melreria.melreria.sync.backup.database

import android.content.Intent
import androidx.core.app.JobIntentService
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import dagger.android.AndroidInjection
import java.io.File
import javax.inject.Inject
import javax.inject.Named

class FileUploadSync : JobIntentService() {
    @Inject
    lateinit var uploadFileHandler: UploadFileHandler

    @Inject
    @Named("database")
    lateinit var database: File

    @Inject
    protected lateinit var loggly: LogglyLogger

    override fun onCreate() {
        // Injection runs before super.onCreate so the lateinit fields are set before any work is
        // handled.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onHandleWork(intent: Intent) {
        LocalLogger.developerLog("${javaClass.simpleName} Sync Triggered")

        try {
            uploadFileHandler.cleanupFiles(applicationContext)
            uploadFileHandler.uploadFile(database)
        } catch (e: Exception) {
            loggly.write(this, LogTag.FileUploadFailed, e.message, e)
        }
    }
}
