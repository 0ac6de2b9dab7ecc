/*
 * Adds the integer column s_show_cash_register_name to ret_retailer, defaulting to 0, in one
 * transaction.
 */
package com.melreria.melreria.store.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ShowCashRegisterNameMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE ret_retailer ADD COLUMN s_show_cash_register_name INTEGER DEFAULT 0")
            db.setTransactionSuccessful()
        } finally {
            // Commits only if setTransactionSuccessful ran; an execSQL failure is rolled back.
            db.endTransaction()
        }
    }
}
