package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

/**
 * Adds the expiry date of the TSE certificate (epoch milliseconds) to tse_device.
 */
class CertificateExpiryTssDeviceTableMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // Existing devices read NULL until the next device sync; a rerun throws on the
            // duplicate column.
            db.execSQL(certificateExpirationDate)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private val certificateExpirationDate = "ALTER TABLE tse_device ADD COLUMN " +
            "td_cert_expiration_date INTEGER NULL"
}
