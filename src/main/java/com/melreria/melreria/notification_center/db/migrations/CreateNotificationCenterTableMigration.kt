/*
 * Creates the notification table and seeds it with one welcome notification. Both steps run in one
 * transaction, so a failure rolls back the table and the row together.
 */
package com.melreria.melreria.notification_center.db.migrations

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.R
import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.notification_center.NotificationType
import com.melreria.melreria.notification_center.db.NotificationCenterRepository
import com.melreria.melreria.notification_center.model.NotificationCenterMeta
import com.melreria.melreria.notification_center.model.ReceivedNotification

class CreateNotificationCenterTableMigration(private val context: Context) : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        // Built before the transaction opens because it only reads string resources. The title and
        // description are looked up in both German and Spanish.
        val defaultNotification = ReceivedNotification.Builder(context, NotificationType.INFORMATION)
            .title(R.string.notification_welcome_title)
            .description(R.string.notification_welcome_desc)
            .build()

        try {
            db.beginTransaction()
            // No time column is created here. NotificationInsertionTimeMigration adds it with
            // ALTER TABLE, and getAll needs that column to order its rows.
            db.execSQL(
                "CREATE TABLE ${NotificationCenterMeta.TABLE_NAME} ( " +
                        "${NotificationCenterMeta.COLUMN_NOTIFICATION_ID} TEXT PRIMARY KEY NOT NULL UNIQUE, " +
                        "${NotificationCenterMeta.COLUMN_NOTIFICATION_TYPE} TEXT NOT NULL, " +
                        "${NotificationCenterMeta.COLUMN_NOTIFICATION_DATA} TEXT NOT NULL)"
            )

            val valuesToInsert = ContentValues()
            valuesToInsert.put(NotificationCenterMeta.COLUMN_NOTIFICATION_ID, defaultNotification.id)
            valuesToInsert.put(NotificationCenterMeta.COLUMN_NOTIFICATION_TYPE, defaultNotification.type.code)
            // Serialized with the repository's shared Gson, so this row parses back like any row
            // written by insert.
            valuesToInsert.put(NotificationCenterMeta.COLUMN_NOTIFICATION_DATA,
                NotificationCenterRepository.jsonParser().toJson(defaultNotification.data)
            )
            db.insert(NotificationCenterMeta.TABLE_NAME, null, valuesToInsert)

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

    }
}
