/*
 * Adds the nullable text column ti_variant_gtin to transaction_items, committed only when the
 * statement runs without error.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendTransactionItemWithGtinMigration : DbMigration {
    /**
     * The trailing space added by concatenation has no effect on the SQL. Existing rows get NULL.
     */
    private val ALTER_TRANSACTION_ITEM_ADD_GTIN: String =
        "ALTER TABLE transaction_items ADD COLUMN ti_variant_gtin TEXT " + " "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(ALTER_TRANSACTION_ITEM_ADD_GTIN)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
