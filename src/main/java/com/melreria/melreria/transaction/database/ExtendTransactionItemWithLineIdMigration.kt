/*
 * Adds the nullable integer column ti_line_id to transaction_items in one database transaction.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendTransactionItemWithLineIdMigration : DbMigration {
    /**
     * No default is given, so items that existed before this migration read NULL for the line id
     * rather than a number.
     */
    private val ALTER_TRANSACTION_ITEM_ADD_LINE_ID: String =
        "ALTER TABLE transaction_items ADD COLUMN ti_line_id INTEGER " + " "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(ALTER_TRANSACTION_ITEM_ADD_LINE_ID)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
