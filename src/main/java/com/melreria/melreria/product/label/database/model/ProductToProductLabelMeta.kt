/*
 * Holds the table and column names for the product-to-label join table, used by its creation
 * migration.
 */
package com.melreria.melreria.product.label.database.model

import com.melreria.melreria.db.DbMeta

interface ProductToProductLabelMeta<T> : DbMeta<T> {
    companion object {
        const val COLUMN_PRODUCT_ID = "ptpl_product_id"
        const val COLUMN_PRODUCT_LABEL_NAME = "ptpl_product_label_name"

        const val TABLE_NAME = "product_to_product_label"
    }
}
