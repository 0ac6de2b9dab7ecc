/*
 * Reads and writes notification rows in one SQLite table through the shared DbPool connections,
 * converting between ReceivedNotification objects and rows. Writes go through
 * notificationToContentValues, which stamps the current time and serializes the data map to JSON.
 * Reads go through cursorToNotification, which parses that JSON with the same shared Gson. Errors
 * in getAll, insert and remove are logged and reported, not thrown, so callers see a partial list
 * or false.
 */
package com.melreria.melreria.notification_center.db

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.db.utils.Db
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.notification_center.NotificationData
import com.melreria.melreria.notification_center.NotificationType
import com.melreria.melreria.notification_center.model.NotificationCenterMeta
import com.melreria.melreria.notification_center.model.ReceivedNotification

class NotificationCenterRepository {

    companion object {
        private const val LOG_TAG = "NotificationCenterRepo"

        @Volatile
        var jsonParser: Gson? = null

        /**
         * Built on first call with HTML escaping off, so characters such as < and & in stored text
         * are written literally. The table-creating migration uses the same instance.
         */
        fun jsonParser() = jsonParser ?: GsonBuilder()
            .disableHtmlEscaping()
            .create()
            .also { jsonParser = it }
    }

    fun getAll(): List<ReceivedNotification> {
        val output = mutableListOf<ReceivedNotification>()
        val db = DbPool.getReadableDatabase()

        Db.QueryBuilder()
            .select("*", NotificationCenterMeta.TABLE_NAME)
            .orderBy("${NotificationCenterMeta.COLUMN_NOTIFICATION_TIME} DESC")
            .execute(db!!) {
                // An exception on any row ends the whole loop, and the rows already added are
                // still returned.
                try {
                    while (it.moveToNext()) {
                        // Rows whose type is not recognized come back as null and are skipped.
                        cursorToNotification(it)?.let { item -> output.add(item) }
                    }
                } catch (e: Exception) {
                    ExceptionReporter.recordException(e)
                    Log.e(LOG_TAG, e.message ?: "", e)
                }
            }

        return output
    }

    fun count(): Long {
        val db = DbPool.getReadableDatabase()
        // Counts every row, including rows getAll skips, so the result can exceed getAll().size.
        return DatabaseUtils.queryNumEntries(db, NotificationCenterMeta.TABLE_NAME)
    }

    /**
     * Takes an open database so it can run on a connection the caller already holds. A duplicate
     * id is ignored rather than raising an error. The result is true only when the returned row id
     * is zero or more.
     */
    fun insert(db: SQLiteDatabase, notification: ReceivedNotification): Boolean {
        var status = false
        try {
            status = db.insertWithOnConflict(
                NotificationCenterMeta.TABLE_NAME,
                null,
                notificationToContentValues(notification),
                SQLiteDatabase.CONFLICT_IGNORE
            ) >= 0
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message ?: "", e)
            ExceptionReporter.recordException(e)
        }

        return status
    }

    fun insert(notification: ReceivedNotification): Boolean {
        return insert(DbPool.getWritableDatabase()!!, notification)
    }

    fun remove(argId: String): Boolean {
        val db = DbPool.getWritableDatabase()
        var status = false

        try {
            // Matches the id through a bound argument. The result is true only when at least one
            // row was deleted, so an unknown id gives false.
            status = db.delete(
                NotificationCenterMeta.TABLE_NAME,
                "${NotificationCenterMeta.COLUMN_NOTIFICATION_ID}=?",
                arrayOf(argId)
            ) > 0
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message ?: "", e)
            ExceptionReporter.recordException(e)
        }

        return status
    }

    private fun notificationToContentValues(notification: ReceivedNotification): ContentValues {
        val valuesToInsert = ContentValues()
        valuesToInsert.put(NotificationCenterMeta.COLUMN_NOTIFICATION_ID, notification.id)
        valuesToInsert.put(
            NotificationCenterMeta.COLUMN_NOTIFICATION_TYPE,
            notification.type.code
        )

        // Stores the moment of insertion, not the moment the notification was built. getAll sorts
        // newest first by this value.
        valuesToInsert.put(
            NotificationCenterMeta.COLUMN_NOTIFICATION_TIME,
            System.currentTimeMillis()
        )

        valuesToInsert.put(
            NotificationCenterMeta.COLUMN_NOTIFICATION_DATA,
            jsonParser().toJson(notification.data)
        )

        return valuesToInsert
    }

    private fun cursorToNotification(cursor: Cursor): ReceivedNotification? {
        val id =
            cursor.getString(cursor.getColumnIndexOrThrow(NotificationCenterMeta.COLUMN_NOTIFICATION_ID))
        val typeColumn =
            cursor.getString(cursor.getColumnIndexOrThrow(NotificationCenterMeta.COLUMN_NOTIFICATION_TYPE))
        val dataColumn =
            cursor.getString(cursor.getColumnIndexOrThrow(NotificationCenterMeta.COLUMN_NOTIFICATION_DATA))
        // A null type column throws here. An unknown type string yields null and drops the row.
        return NotificationType.fromString(typeColumn!!)?.let {
            val data = jsonParser().fromJson(dataColumn, NotificationData::class.java)
            ReceivedNotification(
                id = id!!,
                type = it,
                data = data!!
            )
        }
    }
}
