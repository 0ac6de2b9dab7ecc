/*
 * Keeps the link between a product id and the names of the labels attached to it, in the same way
 * as the barcode flag repository. getLabels returns the names for one product, the same key
 * ProductLabelRepository.getLabels filters on. updateLabels replaces the product's whole set in
 * one transaction.
 */
package com.melreria.melreria.product.label.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbPool
import com.melreria.melreria.product.model.data.Product

class ProductToProductLabelRepository {

	fun getLabels(productId: String): List<String> {
		val db = DbPool.getReadableDatabase()
		val labels = mutableListOf<String>()
		db.rawQuery(
			"SELECT ptpl_product_label_name " +
					"FROM product_to_product_label " +
					"WHERE ptpl_product_id = ?",
			arrayOf(productId)
		).use { cursor ->
			while (cursor.moveToNext()) {
				labels.add(cursor.getString(cursor.getColumnIndexOrThrow("ptpl_product_label_name")))
			}
		}
		return labels
	}

	/**
	 * Inserts first with duplicates ignored, then deletes stored names missing from
	 * product.labels; if the list is empty, NOT IN ( ) is true in SQLite and every link of the
	 * product is removed. A throw before setTransactionSuccessful rolls back both steps.
	 */
	fun updateLabels(product: Product) {
		val db = DbPool.getWritableDatabase()
		try {
			db.beginTransaction()
			product.labels.forEach { label ->
				insert(product.productId, label, db)
			}
			deleteOtherLabels(product.productId, product.labels, db)
			db.setTransactionSuccessful()
		} finally {
			db.endTransaction()
		}
	}

	private fun insert(productId: String, label: String, db: SQLiteDatabase) {
		db.insertWithOnConflict(
			"product_to_product_label",
			null,
			contentValues(productId, label),
			SQLiteDatabase.CONFLICT_IGNORE
		)
	}

	private fun deleteOtherLabels(productId: String, labelsNotToDelete: List<String>, db: SQLiteDatabase) {
		db.delete(
			"product_to_product_label",
			"ptpl_product_id = ? " +
					"AND ptpl_product_label_name " +
					"NOT IN ( ${labelsNotToDelete.joinToString(",") { "?" }} )",
			arrayOf(productId) + labelsNotToDelete.toTypedArray()
		)
	}

	private fun contentValues(productId: String, label: String) : ContentValues {
		val contentValues = ContentValues()
		contentValues.apply {
			put("ptpl_product_id", productId)
			put("ptpl_product_label_name", label)
		}
		return contentValues
	}

	companion object {
		const val TAG = "PTPL_Repo"
	}
}
