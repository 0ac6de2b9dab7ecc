/*
 * Creates the app_specific_data table. Each row pairs a transaction id with text data, and its
 * timestamp defaults to the time of insert.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class AddSpecificAppDataTableMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE app_specific_data (asd_transaction_id TEXT NOT NULL, asd_app_specific_data TEXT NOT NULL, asd_timestamp TIMESTAMP TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP)")
    }
}
