/*
 * Schema migration adding an integer decommissioned flag to cash_registers; the DEFAULT 0 gives
 * existing rows 0, and the change commits only if execSQL succeeds.
 */
package com.melreria.melreria.cashregister.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendCashRegisterForDecommissionedStatus : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE cash_registers ADD COLUMN cr_decommissioned INTEGER DEFAULT 0")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction();
        }
    }
}
