/*
 * Adds a text column s_store_type to ret_retailer; existing rows get NULL since that is the
 * default.
 */
package com.melreria.melreria.store.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class WarehouseMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE ret_retailer ADD COLUMN s_store_type TEXT DEFAULT NULL")

            db.setTransactionSuccessful()
        } finally {
            // Runs even if execSQL throws, and then rolls the change back.
            db.endTransaction()
        }
    }
}
