/*
 * Adds a nullable TEXT column td_bsi_certification_id to tse_device. It calls DbUtils.columnExists
 * first, so a repeated run only prints a notice instead of failing on a duplicate column.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.db.DbUtils

class BSICertificateIdTssDeviceTableMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // Check if column exists before adding it
            if (!DbUtils.columnExists("tse_device", "td_bsi_certification_id", db)) {
                db.execSQL("ALTER TABLE tse_device ADD COLUMN td_bsi_certification_id TEXT NULL")
            } else {
                println("BSICertificateIdTssDeviceTableMigration - Column td_bsi_certification_id already exists, skipping migration.")
            }

            // Reached in both branches, so the skip path commits an empty transaction instead of
            // rolling back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
