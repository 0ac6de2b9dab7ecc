/*
 * Adds an illicit-amount column to variants and an illicit-type column to products in one
 * transaction. If either statement throws, setTransactionSuccessful is skipped and endTransaction
 * rolls both back.
 */
package com.melreria.melreria.product.model.data.database

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.product.model.data.IllicitType

class IllicitTypeMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            db.execSQL("""ALTER TABLE variants ADD COLUMN v_illicit_amount INTEGER DEFAULT 0""")
            // The default is NONE's stored code, so existing products read back as
            // IllicitType.NONE through fromString.
            db.execSQL("""ALTER TABLE products ADD COLUMN p_illicit_type TEXT DEFAULT "${IllicitType.NONE.toDbString()}"""")

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
