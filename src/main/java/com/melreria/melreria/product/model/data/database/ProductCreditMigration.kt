/*
 * Adds p_add_credit, defaulting to 0, to products inside a transaction that rolls back unless
 * setTransactionSuccessful is reached.
 */
package com.melreria.melreria.product.model.data.database

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration

class ProductCreditMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("""ALTER TABLE products ADD COLUMN p_add_credit INTEGER DEFAULT 0""")

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
