/*
 * Adds the nullable text column t_tss_process_data to transactions, committed only if the ALTER
 * statement succeeds.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

/**
 * Migration:
 * 1. Add TSS process data column to transactions
 */
class ExtendTransactionForTssProcessData : DbMigration {
    private val alterTransactionAddTssProcessData: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_process_data TEXT " +
                " "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // Existing rows get NULL here because the column has no default. Rerunning fails
            // because the column then already exists.
            db.execSQL(alterTransactionAddTssProcessData)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
