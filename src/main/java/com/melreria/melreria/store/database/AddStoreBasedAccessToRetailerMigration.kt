/*
 * Adds the integer column ret_store_based_access_enabled to ret_retailer, with existing rows
 * defaulting to 0.
 */
package com.melreria.melreria.store.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.extensions.endTransactionIfActive

class AddStoreBasedAccessToRetailerMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE ret_retailer ADD COLUMN ret_store_based_access_enabled INTEGER DEFAULT 0")
            // Without this mark, ending the transaction in finally rolls the ALTER back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransactionIfActive()
        }
    }
}
