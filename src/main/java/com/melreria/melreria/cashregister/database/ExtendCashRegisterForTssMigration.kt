/*
 * Schema migration adding brand, model, serial number and TSE device id columns to cash_registers,
 * with all four ALTER statements in one transaction.
 */
package com.melreria.melreria.cashregister.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class ExtendCashRegisterForTssMigration : DbMigration {
    private val ALTER_CASH_REGISTER_ADD_BRAND = "ALTER TABLE cash_registers ADD COLUMN cr_cash_register_brand TEXT  "
    private val ALTER_CASH_REGISTER_ADD_MODEL = "ALTER TABLE cash_registers ADD COLUMN cr_cash_register_model TEXT  "
    private val ALTER_CASH_REGISTER_ADD_SERIAL_NUMBER = "ALTER TABLE cash_registers ADD COLUMN cr_cash_register_serial_number TEXT  "
    private val ALTER_CASH_REGISTER_ADD_TSE_DEVICE_ID = "ALTER TABLE cash_registers ADD COLUMN cr_cash_register_tse_device_id INTEGER  "

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(ALTER_CASH_REGISTER_ADD_BRAND)
            db.execSQL(ALTER_CASH_REGISTER_ADD_MODEL)
            db.execSQL(ALTER_CASH_REGISTER_ADD_SERIAL_NUMBER)
            db.execSQL(ALTER_CASH_REGISTER_ADD_TSE_DEVICE_ID)
            // Reached only after all four statements succeed; if any of them throws,
            // endTransaction in finally rolls back the columns already added, so the table is
            // never left with only some of them.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
