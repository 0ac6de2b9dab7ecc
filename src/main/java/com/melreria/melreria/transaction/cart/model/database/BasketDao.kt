/*
 * Reads and writes rows of the baskets table through an injected SQLiteDatabase. Every read maps
 * cursor rows through buildBasketItem, and every write builds its values through basketToValues.
 * Most methods catch exceptions, report them to ExceptionReporter and fall back to an empty list,
 * null or false, but deleteBasket lets database exceptions propagate.
 */
package com.melreria.melreria.transaction.cart.model.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.data.BasketMeta
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BasketDao @Inject constructor(private val database: SQLiteDatabase) {

    /**
     * Returns the stored baskets in cursor order; if reading fails partway, the baskets already
     * built are still returned and the remaining rows are dropped.
     */
    fun getBaskets(): List<Basket> {
        val basketList = ArrayList<Basket>()
        var cursor: Cursor? = null
        try {
            cursor = database.rawQuery("SELECT * FROM ${BasketMeta.TABLE_NAME}", null)
            cursor?.let {
                while (it.moveToNext()) {
                    basketList.add(buildBasketItem(it))
                }
            }
        } catch (e: java.lang.Exception) {
            ExceptionReporter.recordException(e)
        } finally {
            cursor?.close()
        }
        return basketList
    }

    /**
     * Returns a copy of basket with the new row id, for example id 0 becoming 7 when insert
     * returns 7L; insert signals failure with -1L, which maps to null.
     */
    fun insertBasket(basket: Basket): Basket? {
        try {
            val values = basketToValues(basket)
            val basketId = database.insert(BasketMeta.TABLE_NAME, null, values)
            return if (basketId != -1L) {
                basket.copy(id = basketId.toInt())
            } else null
        } catch (e: java.lang.Exception) {
            ExceptionReporter.recordException(e)
        }
        return null
    }

    /**
     * Loads the current row first, so the update writes the stored manual-return flag back
     * unchanged alongside the new title; an unknown id or zero updated rows gives false.
     */
    fun updateBasketTitle(basketId: Int, newTitle: String): Boolean {
        getBasketFromId(basketId)?.let { currentBasket ->
            val updatedBasket = currentBasket.copy(title = newTitle)
            try {
                val values = basketToValues(updatedBasket)
                if (database.update(BasketMeta.TABLE_NAME, values, "${BasketMeta.COLUMN_ID}=?", arrayOf(updatedBasket.id.toString())) > 0) {
                    return true
                }
            } catch (e: java.lang.Exception) {
                ExceptionReporter.recordException(e)
            }
        }
        return false
    }

    /**
     * Returns true only when exactly one row was removed; a basket whose id matches no row gives
     * false.
     */
    fun deleteBasket(basket: Basket):Boolean {
        val status = database.delete(BasketMeta.TABLE_NAME, "${BasketMeta.COLUMN_ID} = ?", arrayOf(basket.id.toString()))
        return status == 1
    }

    private fun getBasketFromId(basketId: Int): Basket? {
        var cursor: Cursor? = null
        try {
            val sql = "SELECT * FROM ${BasketMeta.TABLE_NAME} WHERE ${BasketMeta.COLUMN_ID} = ?"
            cursor = database.rawQuery(sql, arrayOf(basketId.toString()))
            cursor?.let {
                // Reads only the first matching row and ignores any further ones.
                if (it.moveToNext()) {
                    return buildBasketItem(it)
                }
            }
        } catch (e: java.lang.Exception) {
            ExceptionReporter.recordException(e)
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Leaves out basket_id so SQLite assigns it on insert, and never stores isSelected or the
     * transaction.
     */
    private fun basketToValues(basket: Basket) = ContentValues().apply {
        put(BasketMeta.COLUMN_TITLE, basket.title)
        // The Boolean is stored as 1 or 0, which buildBasketItem turns back into a Boolean by
        // comparing with 1.
        put(BasketMeta.COLUMN_MANUAL_RETURN_BASKET, basket.isManualReturnBasket)
    }

    private fun buildBasketItem(itemCursor: Cursor): Basket {
        val id = itemCursor.getInt(itemCursor.getColumnIndexOrThrow(BasketMeta.COLUMN_ID))
        val title = itemCursor.getString(itemCursor.getColumnIndexOrThrow(BasketMeta.COLUMN_TITLE))
        val isManualReturnBasket = itemCursor.getInt(itemCursor.getColumnIndexOrThrow(BasketMeta.COLUMN_MANUAL_RETURN_BASKET)) == 1
        // Each loaded basket gets a new Transaction, since this table holds no transaction data.
        val transaction = Transaction()
        return Basket(id,
                transaction,
                title = title,
                isManualReturnBasket = isManualReturnBasket)
    }
}
