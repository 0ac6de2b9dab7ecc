/*
 * Adds the manual-return column to baskets, defaulting existing rows to 0, then inserts one
 * manual-return basket, all inside one database transaction.
 */
package com.melreria.melreria.transaction.cart.model.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.data.BasketMeta

class ManualReturnBasketMigration: DbMigration {

    private val alterTable = "ALTER TABLE ${BasketMeta.TABLE_NAME} ADD COLUMN ${BasketMeta.COLUMN_MANUAL_RETURN_BASKET} INTEGER DEFAULT 0"

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            with(db) {
                beginTransaction()
                execSQL(alterTable)

                val basket = Basket.createBasket(title = "Manual Return Basket", isManualReturnBasket = true)
                // insertBasket catches its own exceptions and returns null, so a failed insert
                // still reaches setTransactionSuccessful and the new column is committed.
                BasketDao(db).insertBasket(basket)

                setTransactionSuccessful()
            }
        } finally {
            db.endTransaction()
        }
    }
}
