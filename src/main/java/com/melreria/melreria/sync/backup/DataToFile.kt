/*
 * Writes each backed-up entity as its own JSON file in a per-type folder. backup chooses the
 * thread, and bgBackup builds the payload through BackupData and writes it only while external
 * storage is mounted.
 */
package com.melreria.melreria.sync.backup

import android.os.AsyncTask
import android.os.Looper
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.backup.database.addFile
import com.melreria.melreria.sync.backup.database.addFolders
import com.melreria.melreria.sync.backup.database.encode
import java.io.File

open class DataToFile<T>(
    private val backupFolder: File,
    val tenantId: Long,
    private val folderName: String,
    val cashPeriodId: String?,
    val logger: Logger
) {

    /**
     * On the main thread it returns at once and the write runs later on AsyncTask's serial
     * executor; elsewhere it runs synchronously in the caller's thread.
     */
    fun backup(id: String, data: T, entityCashPeriodId: String?) {
        // file access must not happen on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncTask.execute { bgBackup(id, data, entityCashPeriodId) }
        } else {
            bgBackup(id, data, entityCashPeriodId)
        }
    }

    private fun bgBackup(id: String, data: T, entityCashPeriodId: String?) {

        // Failures are reported and swallowed, so the caller never learns that a backup was lost.
        try {
            val json = BackupData(
                    data,
                    tenantId,
                    System.currentTimeMillis(),
                    getCashPeriodId(entityCashPeriodId)
                ).json

            if (hasStoragePermission){
                val folder = backupFolder.addFolders("/backups/$folderName")
                // A name looks like transaction_42_<millis>.json; the clock is read again here, so
                // it may differ from the payload timestamp.
                val file = folder.addFile("${folderName}_${id}_${System.currentTimeMillis()}.json")
                file.encode(json)
            }

        } catch (e: Exception) {
                logger.report(e)
        }
    }

    /**
     * The injected period wins over the entity's, and blank values are skipped: injected " " with
     * entity "p7" gives "p7", and two nulls give "unknown".
     */
    fun getCashPeriodId(entityId: String?): String {
        if (cashPeriodId != null && cashPeriodId.trim().isNotEmpty()) {
            return cashPeriodId
        }

        if (entityId != null && entityId.trim().isNotEmpty()) {
            return entityId
        }

        return "unknown"
    }
}
