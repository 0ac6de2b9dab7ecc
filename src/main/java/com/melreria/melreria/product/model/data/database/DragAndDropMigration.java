/*
 * Adds two integer sort columns, p_favorite_sort and p_category_sort, to the products table inside
 * one transaction, so either both appear or neither does.
 */
package com.melreria.melreria.product.model.data.database;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;

public class DragAndDropMigration implements DbMigration {

    private static final String ALTER_PRODUCT_ADD_FAVORITE_SORT = "ALTER TABLE products ADD COLUMN p_favorite_sort INTEGER  ";

    private static final String ALTER_PRODUCT_ADD_CATEGORY_SORT = "ALTER TABLE products ADD COLUMN p_category_sort INTEGER  ";

    @Override
    public void runMigrations(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // No DEFAULT is given, so every existing row reads NULL in both new columns.
            db.execSQL(ALTER_PRODUCT_ADD_FAVORITE_SORT);
            db.execSQL(ALTER_PRODUCT_ADD_CATEGORY_SORT);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
