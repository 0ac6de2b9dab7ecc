/*
 * Adds a nullable integer column td_remaining_signatures to tse_device in one transaction, so the
 * change commits only if the ALTER statement succeeds.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class AddionalFieldsTssDeviceTableExpirationMigration : DbMigration  {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(remainingSignatures)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
    private val remainingSignatures= "ALTER TABLE tse_device ADD COLUMN " +
            "td_remaining_signatures INTEGER NULL"
}
