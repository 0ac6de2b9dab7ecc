/*
 * Adds the nullable text column t_tss_qr_code to transactions, inside a database transaction that
 * commits only if the statement succeeds.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

/**
 * Migration:
 * 1. Add TSS qrCode to transactions
 */
class QrCodeTransactionForTssMigration : DbMigration {
    private val alterTransactionAddTssQrCode: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_qr_code TEXT " +
                " "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // Rerunning fails here because the column then already exists, and the rollback leaves
            // the table as it was.
            db.execSQL(alterTransactionAddTssQrCode)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
