/*
 * Adds a nullable integer turnover column to both transactions and transaction_items in one
 * database transaction, so both tables gain it together or neither does.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class TurnoverMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE transactions ADD COLUMN t_turnover INTEGER DEFAULT NULL")
            db.execSQL("ALTER TABLE transaction_items ADD COLUMN ti_turnover INTEGER DEFAULT NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
