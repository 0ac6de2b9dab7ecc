/*
 * Adds the TSS signature algorithm and public key columns, both nullable text, to transactions in
 * one database transaction.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

/**
 * Migration:
 * 1. Add TSS signatureAlgorithm to transactions
 * 2. Add TSS publicKey to transactions
 */
class ExtendTransactionForTssSigAndPublicKey : DbMigration {
    private val alterTransactionAddTssSig: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_signature_algorithm TEXT " +
                " "
    private val alterTransactionAddTssPublicKey: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_public_key TEXT " +
                " "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(alterTransactionAddTssSig)
            db.execSQL(alterTransactionAddTssPublicKey)
            // Reached only if both ALTER statements succeed. If the second throws, endTransaction
            // also undoes the first, so the table never keeps just one of the two columns.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
