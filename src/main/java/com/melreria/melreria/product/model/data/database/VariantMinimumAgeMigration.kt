/*
 * Adds minimum-age and verify-age integer columns, both defaulting to 0, to variants. Both ALTERs
 * share one transaction, so a failure in the second also rolls back the first.
 */
package com.melreria.melreria.product.model.data.database

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration

class VariantMinimumAgeMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("""ALTER TABLE variants ADD COLUMN v_minimum_age INTEGER DEFAULT 0""")
            db.execSQL("""ALTER TABLE variants ADD COLUMN v_verify_age INTEGER DEFAULT 0""")

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
