/*
 * Adds a nullable text column, v_note, to the voucher table; existing rows get null.
 */
package com.melreria.melreria.voucher.database.migrations

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration

class VoucherNoteMigration: DbMigration{
    override fun runMigrations(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE voucher ADD COLUMN v_note TEXT DEFAULT NULL")
    }
}
