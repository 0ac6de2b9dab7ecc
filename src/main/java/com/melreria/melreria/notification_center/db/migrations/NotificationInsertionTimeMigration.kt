/*
 * Adds the time column to the notification table and sets it on every existing row to the moment
 * the migration runs, all in one transaction.
 */
package com.melreria.melreria.notification_center.db.migrations

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.notification_center.model.NotificationCenterMeta

class NotificationInsertionTimeMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        val update = "UPDATE ${NotificationCenterMeta.TABLE_NAME} " +
                "SET ${NotificationCenterMeta.COLUMN_NOTIFICATION_TIME} = ${currentTime}"

        try {
            db.beginTransaction()
            db.execSQL(
                "ALTER TABLE ${NotificationCenterMeta.TABLE_NAME} " +
                        "ADD COLUMN ${NotificationCenterMeta.COLUMN_NOTIFICATION_TIME} INTEGER"
            )

            // Every earlier row gets the same timestamp, so time alone does not order them in
            // getAll.
            db.execSQL(update)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    val currentTime get() = System.currentTimeMillis()
}
