/*
 * Holds one titled basket around a Transaction, with a selection flag and a flag marking it as a
 * manual-return basket.
 */
package com.melreria.melreria.transaction.cart.model.data

import com.melreria.melreria.transaction.model.data.transaction.Transaction

data class Basket(
        val id: Int = 0,
        val transaction: Transaction,
        val title: String,
        var isSelected: Boolean = false,
        val isManualReturnBasket: Boolean = false
) {

    companion object {
        /**
         * Leaves id at its default 0 and attaches a new Transaction; BasketDao.insertBasket later
         * returns a copy carrying the stored row id.
         */
        fun createBasket(title: String, isManualReturnBasket: Boolean = false): Basket {
            return Basket(transaction = Transaction(), title = title, isManualReturnBasket = isManualReturnBasket)
        }
    }
}
