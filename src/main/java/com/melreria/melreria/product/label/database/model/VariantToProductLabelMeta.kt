/*
 * Holds the join table and column names that the variant label migration and repository both build
 * SQL from.
 */
package com.melreria.melreria.product.label.database.model

import com.melreria.melreria.db.DbMeta

interface VariantToProductLabelMeta<T> : DbMeta<T> {
    companion object {
        const val COLUMN_VARIANT_ID = "vtpl_variant_id"
        const val COLUMN_PRODUCT_LABEL_NAME = "vtpl_product_label_name"

        const val TABLE_NAME = "variant_to_product_label"
    }
}
