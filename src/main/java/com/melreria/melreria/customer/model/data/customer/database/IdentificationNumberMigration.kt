/*
 * Adds a nullable text identification-number column and a nullable integer activation-date column
 * to the customers table in one transaction.
 */
package com.melreria.melreria.customer.model.data.customer.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class IdentificationNumberMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("ALTER TABLE customers ADD COLUMN customer_identification_number TEXT DEFAULT NULL")
            db.execSQL("ALTER TABLE customers ADD COLUMN customer_activation_date INTEGER DEFAULT NULL")
            // If either ALTER throws, this line is skipped and endTransaction rolls back, so the
            // table never keeps only one of the columns.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
