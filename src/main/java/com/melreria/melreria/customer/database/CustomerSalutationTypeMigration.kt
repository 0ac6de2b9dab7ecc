/*
 * Adds a nullable customer_salutation_type text column to customers inside a transaction.
 * endTransaction in finally rolls back unless execSQL succeeded.
 */
package com.melreria.melreria.customer.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class CustomerSalutationTypeMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase)
    {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE customers ADD COLUMN customer_salutation_type TEXT NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
