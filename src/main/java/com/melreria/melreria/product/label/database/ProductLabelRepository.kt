/*
 * Persists product labels (id, name, type, amount) in the product_label table. insertLabels
 * upserts a batch in one transaction. deleteLabelsNotIn removes every stored label whose id is not
 * in a given set, and getLabels looks labels up by name. Amounts are stored as integer unscaled
 * values and read back with four decimal places.
 */
package com.melreria.melreria.product.label.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.commons.calculations.Rounding
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.db.utils.Db
import com.melreria.melreria.product.label.model.ProductLabel
import com.melreria.melreria.product.label.model.ProductLabelType
import com.melreria.melreria.product.label.model.ProductLabels

import java.math.BigDecimal

class ProductLabelRepository {
	/**
	 * Used only to round amounts before they are written.
	 */
	private val rounding = Rounding()

	fun insertLabels(productLabels: ProductLabels) {
		val db = DbPool.getWritableDatabase()
		try {
			db.beginTransaction()
			productLabels.forEach { label ->
				insert(label, db)
			}
			db.setTransactionSuccessful()
		} finally {
			db.endTransaction()
		}
	}

	/**
	 * Loads all stored ids, checks each against a hash set, then deletes in chunks of at most 950
	 * ids; 2,000 ids give chunks of 950, 950 and 100. The chunks run without a transaction, so
	 * earlier chunks stay deleted when a later one fails. An empty argument deletes every label.
	 */
	fun deleteLabelsNotIn(labelIds: Collection<String>) {
		val db = DbPool.getWritableDatabase()

		val labelIdsToKeep = labelIds.toHashSet()
		val currentLabelIds = getAllLabelIds(db)
		val labelIdsToDelete = currentLabelIds.filter {
			!labelIdsToKeep.contains(it)
		}

		labelIdsToDelete.chunked(950).forEach {
			try {
				db.delete(
					"product_label",
					"pl_id IN ( ${it.joinToString(",") { "?" }} )",
					it.toTypedArray(),
				)
			} catch (e: SQLException) {
				// a failed chunk is skipped, the remaining chunks are still deleted
			}
		}
	}

	private fun getAllLabelIds(db: SQLiteDatabase) : List<String>{
		val labelIds = mutableListOf<String>()
		db.rawQuery(
			"SELECT pl_id FROM product_label",
			null,
		).use { cursor ->
			while (cursor.moveToNext()) {
				labelIds.add(cursor.getString(cursor.getColumnIndexOrThrow("pl_id")))
			}
		}
		return labelIds
	}

	fun getLabels(
		labelNames: Collection<String>,
	) : List<ProductLabel> {
		val labels = mutableListOf<ProductLabel>()
		val db = DbPool.getReadableDatabase()
		Db.QueryBuilder()
			.select("*", "product_label")
			.where("pl_name", labelNames)
			.execute(db) { cursor ->
				while (cursor.moveToNext()) {
					labels.add(buildProductLabel(cursor))
				}
			}
		return labels
	}

	/**
	 * CONFLICT_REPLACE overwrites a row that clashes on a unique constraint, so re-inserting a
	 * label updates it.
	 */
	private fun insert(label: ProductLabel, db: SQLiteDatabase) {
		db.insertWithOnConflict(
			"product_label",
			null,
			productLabelToValues(label),
			SQLiteDatabase.CONFLICT_REPLACE
		)
	}

	private fun productLabelToValues(label: ProductLabel) : ContentValues {
		val contentValues = ContentValues()
		contentValues.put("pl_id", label.id)
		contentValues.put("pl_name", label.name)
		contentValues.put("pl_type", label.type.dbValue)
		contentValues.put("pl_amount", rounding.roundForDatabase(label.amount).unscaledValue().toLong())
		return contentValues
	}

	/**
	 * The stored integer is read as an unscaled value with scale 4: a pl_amount of 12345 becomes
	 * 1.2345.
	 */
	private fun buildProductLabel(cursor: Cursor): ProductLabel {
		return ProductLabel(
			cursor.getString(cursor.getColumnIndexOrThrow("pl_id")),
			cursor.getString(cursor.getColumnIndexOrThrow("pl_name")),
			ProductLabelType.fromString(cursor.getString(cursor.getColumnIndexOrThrow("pl_type"))),
			BigDecimal.valueOf(
				cursor.getLong(cursor.getColumnIndexOrThrow("pl_amount")),
				4,
			)
		)
	}

	companion object {
		const val TAG = "ProductLabelRepo"
	}
}
