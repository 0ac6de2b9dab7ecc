/*
 * Adds p_tax_schema_id to products in one transaction, defaulting to the value of
 * TaxSchema.USE_REDUCED_RATES.
 */
package com.melreria.melreria.product.model.data.database;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;
import com.melreria.melreria.vat.TaxSchema;

public class ProductTaxSchemaMigration implements DbMigration {

    /**
     * The default is concatenated into the SQL when the class initializes, so every existing row
     * gets that schema id.
     */
    private static final String ALTER_PRODUCTS_ADD_TAX_SCHEMA_ID =
            "ALTER TABLE products ADD COLUMN p_tax_schema_id INTEGER DEFAULT "
                    + TaxSchema.USE_REDUCED_RATES.getValue();

    @Override
    public void runMigrations(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(ALTER_PRODUCTS_ADD_TAX_SCHEMA_ID);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
