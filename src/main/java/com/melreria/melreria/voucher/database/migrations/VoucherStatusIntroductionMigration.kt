/*
 * Adds a text column, v_status, to the voucher table, filling existing rows with 'Active'.
 */
package com.melreria.melreria.voucher.database.migrations

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration

class VoucherStatusIntroductionMigration: DbMigration{
    override fun runMigrations(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE voucher ADD COLUMN v_status TEXT DEFAULT 'Active'")
    }
}
