/*
 * Adds a nullable integer column td_deactivation_timestamp to tse_device inside a transaction that
 * endTransaction rolls back if the ALTER throws.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class DeactivationDateTssDeviceTableMigration  : DbMigration{

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE tse_device ADD COLUMN td_deactivation_timestamp INTEGER NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
