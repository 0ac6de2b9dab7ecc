/*
 * Adds seven nullable text columns for card authorisation and terminal details to
 * transaction_payments, all in one database transaction.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtraCardFieldsPaymentTableMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // Existing payments read NULL in every new column, since each is declared NULL without
            // a default.
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_auth_code TEXT NULL")
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_auth_response_code TEXT NULL")
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_trace_reference TEXT NULL")
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_auth_verification TEXT NULL")
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_network_operator TEXT NULL")
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_terminal_id TEXT NULL")
            db.execSQL("ALTER TABLE transaction_payments ADD COLUMN tp_card_vu_number TEXT NULL")
            // Reached only after all seven statements succeed. A failure in any of them makes
            // endTransaction roll back the ones before it.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
