/*
 * Stores and reads which product label names are attached to each variant, in the variant-to-label
 * join table created by CreateVariantToProductLabelsMigration. Reads use the readable database
 * from DbPool. Writes use the writable database and replace a variant's whole label set inside one
 * transaction: they insert first, then delete.
 */
package com.melreria.melreria.product.label.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbPool
import com.melreria.melreria.product.label.database.model.VariantToProductLabelMeta
import com.melreria.melreria.product.model.data.Variant

class VariantToProductLabelRepository {

    companion object {
        const val TAG = "VTPL_Repo"
    }

    /**
     * Returns every label name stored for the variant, or an empty list if it has none. There is
     * no ORDER BY, so the order of the names is not fixed.
     */
    fun getLabels(variantId: String): List<String> {
        val db = DbPool.getReadableDatabase()

        val labels = mutableListOf<String>()
        db.rawQuery(
            """
                SELECT ${VariantToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME} FROM
                ${VariantToProductLabelMeta.TABLE_NAME}
                WHERE ${VariantToProductLabelMeta.COLUMN_VARIANT_ID} = ?
            """,
            arrayOf(variantId)
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow(VariantToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME))
                labels.add(name)
            }
        }
        return labels
    }

    /**
     * Makes the stored labels equal variant.labels. For example, if {A,B} is stored and the list
     * is [B,C], then inserting B is ignored, C is added and A is deleted, leaving {B,C}.
     */
    fun updateLabels(variant: Variant) {
        val db = DbPool.getWritableDatabase()
        try {
            db.beginTransaction()
            for (labelName in variant.labels) {
                insert(variant.variantId, labelName, db)
            }
            deleteOtherLabels(variant.variantId, variant.labels, db)
            // This is reached only after both the inserts and the delete succeed. If either
            // throws, endTransaction rolls all of the changes back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The pair (variant id, label name) is the table's composite primary key. CONFLICT_IGNORE
     * therefore skips a pair that is already stored, and a repeated name in the list, without
     * raising an error.
     */
    private fun insert(variantId: String, labelName: String, db: SQLiteDatabase) {
        db.insertWithOnConflict(
            VariantToProductLabelMeta.TABLE_NAME,
            null,
            createContentValues(variantId, labelName),
            SQLiteDatabase.CONFLICT_IGNORE
        )
    }

    /**
     * Writes one placeholder per kept label, and passes the arguments in the same order: the id
     * first, then the labels. For example, ["A","B"] gives NOT IN ( ?,? ) with arguments
     * [id,"A","B"].
     */
    private fun deleteOtherLabels(productId: String, labelsNotToDelete: List<String>, db: SQLiteDatabase) {
        db.delete(
            VariantToProductLabelMeta.TABLE_NAME,
            """
                ${VariantToProductLabelMeta.COLUMN_VARIANT_ID} = ? AND ${VariantToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME} NOT IN ( ${labelsNotToDelete.joinToString(",") { "?" }} )
            """,
            arrayOf(productId) + labelsNotToDelete.toTypedArray()
        )
    }

    private fun createContentValues(variantId: String, labelName: String): ContentValues {
        val values = ContentValues()
        values.put(VariantToProductLabelMeta.COLUMN_VARIANT_ID, variantId)
        values.put(VariantToProductLabelMeta.COLUMN_PRODUCT_LABEL_NAME, labelName)
        return values
    }

}
