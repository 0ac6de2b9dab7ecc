/*
 * Adds p_category_sort_new to products with a default of 999999 and fills it from p_category_sort
 * where that is non-null, in one transaction.
 */
package com.melreria.melreria.product.model.data.database;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;

public class ProductSortMigration implements DbMigration {

    private static final String ALTER_PRODUCTS_ADD_CATEGORY_SORT_NEW =
            "ALTER TABLE products ADD COLUMN p_category_sort_new INTEGER DEFAULT 999999 ";
    private static final String COPY_CATEGORY_SORT_TO_NEW_COLUMN =
            "UPDATE products SET p_category_sort_new = p_category_sort WHERE p_category_sort NOT NULL ";

    @Override
    public void runMigrations(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(ALTER_PRODUCTS_ADD_CATEGORY_SORT_NEW);
            // Rows whose p_category_sort is NULL are skipped and keep 999999; a row holding 5 gets
            // 5.
            db.execSQL(COPY_CATEGORY_SORT_TO_NEW_COLUMN);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
