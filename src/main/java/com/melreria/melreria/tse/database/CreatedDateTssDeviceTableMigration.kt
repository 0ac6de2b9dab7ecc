/*
 * Adds two nullable integer timestamp columns, td_created_timestamp and td_activated_timestamp, to
 * tse_device in one transaction, so either both columns appear or neither does.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class CreatedDateTssDeviceTableMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE tse_device ADD COLUMN td_created_timestamp INTEGER NULL")
            db.execSQL("ALTER TABLE tse_device ADD COLUMN td_activated_timestamp INTEGER NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
