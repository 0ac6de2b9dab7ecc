/*
 * Creates the barcode_flag table, one unique text flag per row, inside a transaction.
 */
package com.melreria.melreria.barcode.database

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration

class CreateBarcodeFlagTableMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase) {

        try {
            db.beginTransaction()
            db.execSQL(createTable)
            // Marked successful only if execSQL returns; if it throws, endTransaction in finally
            // rolls back and the exception propagates.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private val createTable = "CREATE TABLE barcode_flag (" +

            "bf_flag TEXT PRIMARY KEY NOT NULL UNIQUE)"
}
