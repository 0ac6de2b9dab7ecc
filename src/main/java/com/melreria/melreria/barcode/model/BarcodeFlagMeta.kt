/*
 * Names the table and column that the flag repository queries; implementors supply getId.
 */
package com.melreria.melreria.barcode.model

import com.melreria.melreria.db.DbMeta

interface BarcodeFlagMeta<T> : DbMeta<T> {
    companion object {
        const val TABLE_NAME = "barcode_flag"

        const val COLUMN_FLAG = "bf_flag"
    }

    override fun getId(): T
}
