/*
 * Creates the join table that links product ids to label names. Its composite primary key rejects
 * a second row with the same product and label pair. The statement runs in a transaction that
 * commits only if execSQL returns normally.
 */
package com.melreria.melreria.product.label.database.migration

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.product.label.database.model.ProductToProductLabelMeta

class CreateProductToProductLabelsMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(
                """
                CREATE TABLE ${ProductToProductLabelMeta.TABLE_NAME} (
                ${ProductToProductLabelMeta.COLUMN_PRODUCT_ID} TEXT NOT NULL,
                ${ProductToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME} TEXT NOT NULL,
                PRIMARY KEY (${ProductToProductLabelMeta.COLUMN_PRODUCT_ID}, ${ProductToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME})
                )
            """
            )
            // Without this call, endTransaction in the finally block rolls the CREATE TABLE back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
