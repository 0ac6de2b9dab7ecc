/*
 * Adds a nullable integer column td_store_id to tse_device in a transaction. If the column already
 * exists, SQLite rejects the ALTER and endTransaction rolls back.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class AddionalFieldsTssDeviceTableStoreIdMigration : DbMigration  {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(storeId)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private  val storeId = "ALTER TABLE tse_device ADD COLUMN td_store_id INTEGER NULL"
}
