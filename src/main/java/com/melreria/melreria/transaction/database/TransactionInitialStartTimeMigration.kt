/*
 * Adds the nullable integer column t_initial_start_time to transactions in one database
 * transaction.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class TransactionInitialStartTimeMigration : DbMigration {
    /**
     * The column has no default, so transactions recorded before this migration read NULL as their
     * start time.
     */
    private val alterTransactionAddInitialStartTime: String =
        "ALTER TABLE transactions ADD COLUMN t_initial_start_time INTEGER "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(alterTransactionAddInitialStartTime)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
