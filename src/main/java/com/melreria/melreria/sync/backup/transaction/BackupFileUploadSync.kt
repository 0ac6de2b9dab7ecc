/*
 * Runs as a background job that uploads the transaction, cash ledger and cash period backup
 * folders through injected BackupFileUploadHandler instances, one per category. All three share
 * one temp folder and run with json set, so every file's decoded text is parsed as BackupData. The
 * categories run one after another, in a fixed order, on the JobIntentService worker thread.
 */
package com.melreria.melreria.sync.backup.transaction

import android.content.Intent
import androidx.core.app.JobIntentService
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.sync.backup.database.addFolders
import com.melreria.melreria.sync.backup.database.files
import dagger.android.AndroidInjection
import java.io.File
import javax.inject.Inject
import javax.inject.Named

class BackupFileUploadSync : JobIntentService() {

    @Inject
    protected lateinit var loggly: LogglyLogger

    @Named("backupFolder")
    @Inject
    lateinit var backupFolder: File

    @Named("TransactionBackupFileUploadHandler")
    @Inject
    lateinit var transactionsUploadHandler: BackupFileUploadHandler

    @Named("CashLedgerBackupFileUploadHandler")
    @Inject
    lateinit var cashLedgerUploadHandler: BackupFileUploadHandler

    @Named("CashPeriodBackupFileUploadHandler")
    @Inject
    lateinit var cashPeriodUploadHandler: BackupFileUploadHandler

    @Named("TssTarBackupFileUploadHandler")
    @Inject
    lateinit var tssTarUploadHandler: BackupFileUploadHandler

    override fun onCreate() {
        // Injection runs before super.onCreate() so the lateinit fields are set before
        // onHandleWork reads them.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onHandleWork(intent: Intent) {
        LocalLogger.developerLog(this::class.java.simpleName + " sync Triggered")

        // The handlers catch per-file failures themselves, so this catch only sees errors from
        // creating or listing folders. Such an error skips every category after it.
        try {
            //get temp folder
            val tempFolder = backupFolder.addFolders("/backups/temp")

            //upload transactions
            backupFolder.addFolders("/backups/transaction").files()?.let { files ->
                transactionsUploadHandler.uploadFiles(
                        tempFolder,
                        files,
                        true
                )
            }

            //upload cash ledger
            backupFolder.addFolders("/backups/cash_ledger").files()?.let { files ->
                cashLedgerUploadHandler.uploadFiles(
                        tempFolder,
                        files,
                        true
                )
            }

            //upload cash period
            backupFolder.addFolders("/backups/cash_period").files()?.let { files ->
                cashPeriodUploadHandler.uploadFiles(
                        tempFolder,
                        files,
                        true
                )
            }
        } catch (e: Exception) {
            loggly.write(this, LogTag.DatabaseUploadFailed, e.message, e)
        }
    }
}
