/*
 * Adds the nullable text column ti_discount_code to transaction_items in its own database
 * transaction. Existing items get NULL.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendTransactionItemWithDiscountCodeMigration : DbMigration {
    /**
     * The NULL here is an explicit nullable constraint, with the same effect as leaving it out.
     */
    private val createColumn = "ALTER TABLE transaction_items ADD COLUMN ti_discount_code TEXT NULL"

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(createColumn)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
