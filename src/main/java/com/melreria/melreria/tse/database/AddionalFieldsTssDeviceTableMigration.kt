/*
 * Adds four nullable TEXT columns to tse_device in one transaction: public key, admin PIN, PIN and
 * PUK. They run in the order of the execSQL calls, not the field order, and a failure on any
 * statement rolls back all four.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class AddionalFieldsTssDeviceTableMigration  : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(publicKey)
            db.execSQL(adminPin)
            db.execSQL(pin)
            db.execSQL(puk)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

    }

    private val publicKey= "ALTER TABLE tse_device ADD COLUMN " +
        "td_public_key TEXT NULL"
    private val pin= "ALTER TABLE tse_device ADD COLUMN " +
            "td_pin TEXT NULL"
    private val adminPin= "ALTER TABLE tse_device ADD COLUMN " +
            "td_admin_pin TEXT NULL"

    private val puk= "ALTER TABLE tse_device ADD COLUMN " +
            "td_puk TEXT NULL"
}
