/*
 * Creates the tse_device table inside a transaction; the ALTER TABLE migrations beside it need
 * this table to exist first.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class CreateTssDeviceTableMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(createTssTableDevice)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Only td_tse_device_id is NOT NULL. As an INTEGER PRIMARY KEY it aliases SQLite's rowid, so
     * inserts without it get an id. Plain CREATE TABLE fails if the table exists.
     */
    private  val createTssTableDevice = "CREATE TABLE tse_device (" +
        "td_tse_device_id INTEGER PRIMARY KEY NOT NULL UNIQUE," +
        "td_tse_serial_number TEXT NULL," +
        "td_tse_signature_algorithm TEXT NULL," +
        "td_tse_log_time_format TEXT NULL," +
        "td_tse_process_data_encoding TEXT NULL," +
        "td_tse_certificate TEXT NULL," +
        "td_sync_time INTEGER NULL)"
}
