/*
 * Adds five columns to tse_device in one transaction: external id, client id, API key, API secret
 * and a type. A failure on any statement rolls back all of them, because setTransactionSuccessful
 * is never reached.
 */
package com.melreria.melreria.tse.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class VelnorenTssDeviceTableMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(externalId)
            db.execSQL(externalClientId)
            db.execSQL(externalApiKey)
            db.execSQL(externalApiSecret)
            db.execSQL(type)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

    }

    private val externalId= "ALTER TABLE tse_device ADD COLUMN " +
            "td_external_id TEXT NULL"
    private val externalClientId= "ALTER TABLE tse_device ADD COLUMN " +
            "td_external_client_id TEXT NULL"
    private val externalApiKey= "ALTER TABLE tse_device ADD COLUMN " +
            "td_external_api_key TEXT NULL"
    private val externalApiSecret= "ALTER TABLE tse_device ADD COLUMN " +
            "td_external_api_secret TEXT NULL"
    /**
     * Unlike the other columns, td_type has a default, so rows already in the table read 'EPSON'
     * after the ALTER instead of NULL.
     */
    private val type= "ALTER TABLE tse_device ADD COLUMN " +
            "td_type TEXT DEFAULT 'EPSON'"

}
