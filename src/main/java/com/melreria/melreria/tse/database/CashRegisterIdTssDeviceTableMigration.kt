/*
 * Adds a nullable TEXT column td_cash_register_id to tse_device. A failing ALTER skips
 * setTransactionSuccessful, so endTransaction in finally rolls it back.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class CashRegisterIdTssDeviceTableMigration : DbMigration  {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(cashRegisterId)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private  val cashRegisterId = "ALTER TABLE tse_device ADD COLUMN td_cash_register_id TEXT NULL"
}
