/*
 * Adds the text column t_cash_register_name to transactions in one database transaction, with
 * existing rows defaulting to NULL.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class TransactionCashRegisterNameMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE transactions ADD COLUMN t_cash_register_name TEXT DEFAULT NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
