/*
 * Schema migration adding a text fiscal system column to cash_registers; with no default, existing
 * rows read NULL, and endTransaction rolls back unless setTransactionSuccessful was reached.
 */
package com.melreria.melreria.cashregister.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendCashRegisterForFiscalSystemMigration : DbMigration {
    private val ALTER_CASH_REGISTER_FISCAL_SYSTEM = "ALTER TABLE cash_registers ADD COLUMN cr_cash_register_fiscal_system TEXT  "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(ALTER_CASH_REGISTER_FISCAL_SYSTEM)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
