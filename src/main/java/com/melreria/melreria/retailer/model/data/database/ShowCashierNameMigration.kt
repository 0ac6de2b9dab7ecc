/*
 * Adds an s_show_cashier_name integer column to ret_retailer inside a transaction, so existing
 * rows read 0. If execSQL throws, the transaction ends unmarked and is rolled back.
 */
package com.melreria.melreria.retailer.model.data.database

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration

class ShowCashierNameMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        db.apply {
            try {
                beginTransaction()
                execSQL("ALTER TABLE ret_retailer ADD COLUMN s_show_cashier_name INTEGER DEFAULT 0")
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }
}
