/*
 * Schema migration that adds a nullable integer cash register number column to cash_registers
 * inside a transaction, leaving existing rows NULL.
 */
package com.melreria.melreria.cashregister.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendCashRegisterForCashRegisterNumber : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE cash_registers ADD COLUMN cr_cash_register_number INTEGER NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction();
        }
    }
}
