/*
 * Creates the product label table, keyed by its id column, with a name, a type and an integer
 * amount, all NOT NULL. The statement runs inside a transaction. If execSQL throws, for example
 * because the table already exists, endTransaction rolls back and the exception propagates.
 */
package com.melreria.melreria.product.label.database.migration

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.product.label.database.model.ProductLabelMeta

class CreateProductLabelsMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(
                """
                CREATE TABLE ${ProductLabelMeta.TABLE_NAME} (
                ${ProductLabelMeta.COLUMN_ID} TEXT NOT NULL,
                ${ProductLabelMeta.COLUMN_NAME} TEXT NOT NULL,
                ${ProductLabelMeta.COLUMN_TYPE} TEXT NOT NULL,
                ${ProductLabelMeta.COLUMN_AMOUNT} INTEGER NOT NULL,
                PRIMARY KEY (${ProductLabelMeta.COLUMN_ID})
                )
            """
            )
            // Marking the transaction successful before endTransaction is what commits the new
            // table.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
