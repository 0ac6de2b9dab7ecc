/*
 * Table and column names shared by the barcode flag repository and its migration.
 */
package com.melreria.melreria.product.barcodeFlag.database.model

object ProductToProductBarcodeFlagMeta {
	const val TABLE_NAME = "product_to_barcode_flag"
	const val COLUMN_PRODUCT_ID = "ptbf_product_id"
	const val COLUMN_PRODUCT_BARCODE_FLAG = "ptbf_barcode_flag"
}
