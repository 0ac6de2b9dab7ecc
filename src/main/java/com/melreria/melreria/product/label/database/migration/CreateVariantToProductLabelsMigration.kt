/*
 * Creates the join table that VariantToProductLabelRepository reads and writes. Its composite
 * primary key on variant id and label name is what lets the repository's CONFLICT_IGNORE inserts
 * skip pairs that are already stored.
 */
package com.melreria.melreria.product.label.database.migration

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.product.label.database.model.VariantToProductLabelMeta

class CreateVariantToProductLabelsMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(
                """
                CREATE TABLE ${VariantToProductLabelMeta.TABLE_NAME} (
                ${VariantToProductLabelMeta.COLUMN_VARIANT_ID} TEXT NOT NULL,
                ${VariantToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME} TEXT NOT NULL,
                PRIMARY KEY (${VariantToProductLabelMeta.COLUMN_VARIANT_ID}, ${VariantToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME})
                )
            """
            )
            // Only a successful execSQL reaches this line, so a failure leaves no partial table
            // behind.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
