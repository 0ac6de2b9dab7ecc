/*
 * Stores and reads the many-to-many link between product ids and barcode flag strings in one
 * SQLite table. Reads look up one id or a batch of ids. updateFlags replaces a product's whole
 * flag set in one transaction: it inserts the current flags, then deletes every stored flag not in
 * that list. Writes rely on the composite primary key on product id and flag that
 * CreateProductToBarcodeFlagsMigration creates.
 */
package com.melreria.melreria.product.barcodeFlag

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbPool
import com.melreria.melreria.product.barcodeFlag.database.model.ProductToProductBarcodeFlagMeta
import com.melreria.melreria.product.barcodeFlag.model.ProductToBarcodeFlag
import com.melreria.melreria.product.model.data.Product

class ProductToBarcodeFlagRepository {

    /**
     * Returns only the flag strings for one product, in cursor order; an unknown id yields an
     * empty list.
     */
    fun getFlags(productId: String): List<String> {
        val db = DbPool.getReadableDatabase()
        val flags = mutableListOf<String>()
        db.rawQuery(
            "SELECT ${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_BARCODE_FLAG} " +
                    "FROM ${ProductToProductBarcodeFlagMeta.TABLE_NAME} " +
                    "WHERE ${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_ID} = ?",
            arrayOf(productId)
        ).use { cursor ->
            while (cursor.moveToNext()) {
                flags.add(cursor.getString(cursor.getColumnIndexOrThrow(ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_BARCODE_FLAG)))
            }
        }
        return flags
    }

    /**
     * Builds one placeholder per id: for three ids, "???" is split into characters and joined as
     * "?, ?, ?", and each placeholder is bound to an id in order. The result holds one flat pair
     * per stored row and is not grouped by product.
     */
    fun getFlagsForProducts(productIds: List<String>): List<ProductToBarcodeFlag> {
        val db = DbPool.getReadableDatabase()
        val productToFlag = mutableListOf<ProductToBarcodeFlag>()
        db.rawQuery(
            "SELECT * FROM ${ProductToProductBarcodeFlagMeta.TABLE_NAME} " +
                    "WHERE ${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_ID} IN ("
                + "?".repeat(productIds.size).toList().joinToString(", ")
                + ")",
            productIds.toTypedArray()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                productToFlag.add(ProductToBarcodeFlag(
                    cursor.getString(cursor.getColumnIndexOrThrow(ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_BARCODE_FLAG)),
                ))

            }
        }
        return productToFlag
    }

    /**
     * Example: with stored flags {A, B} and a new list [B, C], inserting B is ignored, C is added
     * and A is deleted, which leaves {B, C}. A throw before setTransactionSuccessful rolls back
     * every insert and delete.
     */
    fun updateFlags(product: Product) {
        val db = DbPool.getWritableDatabase()
        try {
            db.beginTransaction()
            product.barcodeFlags.forEach { label ->
                insert(product.productId, label, db)
            }
            deleteOtherFlags(product.productId, product.barcodeFlags, db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * CONFLICT_IGNORE leaves an existing (product id, flag) row untouched, so repeated or already
     * stored flags raise no error.
     */
    private fun insert(productId: String, barcodeFlag: String, db: SQLiteDatabase) {
        db.insertWithOnConflict(
            ProductToProductBarcodeFlagMeta.TABLE_NAME,
            null,
            contentValues(productId, barcodeFlag),
            SQLiteDatabase.CONFLICT_IGNORE
        )
    }

    /**
     * With an empty list the clause becomes NOT IN ( ), which SQLite treats as true, so every flag
     * of the product is removed.
     */
    private fun deleteOtherFlags(productId: String, flagsNotToDelete: List<String>, db: SQLiteDatabase) {
        db.delete(
            ProductToProductBarcodeFlagMeta.TABLE_NAME,
            "${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_ID} = ? " +
                    "AND ${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_BARCODE_FLAG} " +
                    "NOT IN ( ${flagsNotToDelete.joinToString(",") { "?" }} )",
            arrayOf(productId) + flagsNotToDelete.toTypedArray()
        )
    }

    private fun contentValues(productId: String, flag: String) : ContentValues {
        val contentValues = ContentValues()
        contentValues.apply {
            put(ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_ID, productId)
            put(ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_BARCODE_FLAG, flag)
        }
        return contentValues
    }

    companion object {
        const val TAG = "PTBF_Repo"
    }
}
