/*
 * Adds a nullable TEXT column td_secret to tse_device in one transaction. The statement is a
 * private field built once for each migration instance.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class SecretTssDeviceTableMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(secret)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private  val secret= "ALTER TABLE tse_device ADD COLUMN " +
            "td_secret TEXT NULL"
}
