/*
 * Adds two nullable card columns to transaction_payments in one database transaction: a raw
 * integer card type and a text AID value.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendTransactionPaymentCardType : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // If the second ALTER fails, this first column is rolled back too.
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_type_raw INTEGER DEFAULT NULL")
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_aid_value TEXT DEFAULT NULL")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
