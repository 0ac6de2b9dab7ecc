/*
 * Holds the table and column names for product labels, shared by the migration that creates the
 * table.
 */
package com.melreria.melreria.product.label.database.model

import com.melreria.melreria.db.DbMeta

interface ProductLabelMeta<T> : DbMeta<T> {
    companion object {
        const val COLUMN_ID = "pl_id"
        const val COLUMN_NAME = "pl_name"
        const val COLUMN_TYPE = "pl_type"
        const val COLUMN_AMOUNT = "pl_amount"

        const val TABLE_NAME = "product_label"
    }
}
