/*
 * Adds a nullable integer column ti_discount_absolute to transaction_items inside one database
 * transaction.
 */
package com.melreria.melreria.transaction.cart.model.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class AbsoluteDiscountTransactionItemMigration : DbMigration {

    private val absDiscount = "ALTER TABLE transaction_items ADD COLUMN ti_discount_absolute INTEGER NULL"

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            with(db) {
                beginTransaction()
                execSQL(absDiscount)
                setTransactionSuccessful()
            }
        } finally {
            // Runs even if execSQL throws; without setTransactionSuccessful, endTransaction rolls
            // the change back and the exception still propagates.
            db.endTransaction()
        }
    }
}
