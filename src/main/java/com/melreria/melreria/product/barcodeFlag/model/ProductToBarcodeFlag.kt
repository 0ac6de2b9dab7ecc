package com.melreria.melreria.product.barcodeFlag.model

/**
 * Relation between barcode flag and product. One barcode flag can be associated with multiple products
 * and one product can have multiple barcode flags.
 */
class ProductToBarcodeFlag(
	val productId: String,
	val flag: String,
)
