/*
 * Adds the integer column ti_voucher_remaining_balance to transaction_items inside one database
 * transaction. It defaults to NULL, so existing items carry no balance.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendTransactionItemWithVoucherRemainingBalanceMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE transaction_items ADD COLUMN ti_voucher_remaining_balance INTEGER DEFAULT NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
