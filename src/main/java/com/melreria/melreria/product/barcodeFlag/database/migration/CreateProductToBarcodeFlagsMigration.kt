/*
 * Creates the product-to-barcode-flag table with both columns NOT NULL and a composite primary
 * key, so each product and flag pair can be stored only once. The statement runs in its own
 * transaction and is committed only if it succeeds.
 */
package com.melreria.melreria.product.barcodeFlag.database.migration

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.product.barcodeFlag.database.model.ProductToProductBarcodeFlagMeta

class CreateProductToBarcodeFlagsMigration : DbMigration {

	override fun runMigrations(db: SQLiteDatabase) {
		try {
			db.beginTransaction()

			db.execSQL("CREATE TABLE ${ProductToProductBarcodeFlagMeta.TABLE_NAME} (" +
				"${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_ID} TEXT NOT NULL, " +
				"${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_BARCODE_FLAG} TEXT NOT NULL, " +
				"PRIMARY KEY (${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_ID}, ${ProductToProductBarcodeFlagMeta.COLUMN_PRODUCT_BARCODE_FLAG}))")

			db.setTransactionSuccessful()
		} finally {
			db.endTransaction()
		}
	}
}
