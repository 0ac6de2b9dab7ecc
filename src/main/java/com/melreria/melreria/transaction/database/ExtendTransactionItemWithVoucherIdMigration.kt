/*
 * Adds the text column ti_voucher_id to transaction_items in one transaction. Existing rows, and
 * new rows inserted without a value, default to NULL.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendTransactionItemWithVoucherIdMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE transaction_items ADD COLUMN ti_voucher_id TEXT DEFAULT NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
