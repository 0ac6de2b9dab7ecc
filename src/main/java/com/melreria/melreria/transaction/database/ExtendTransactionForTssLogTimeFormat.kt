/*
 * Adds the nullable text column t_tss_log_time_format to transactions inside one database
 * transaction.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

/**
 * Migration:
 * 1. Add log time format column to transactions
 */
class ExtendTransactionForTssLogTimeFormat : DbMigration {
    private val alterTransactionAddTssLogTimeFormat: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_log_time_format TEXT " +
                " "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(alterTransactionAddTssLogTimeFormat)
            // Marks the transaction for commit. If execSQL throws, this step is skipped and
            // endTransaction rolls the column addition back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
