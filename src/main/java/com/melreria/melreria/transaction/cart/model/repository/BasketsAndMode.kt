/*
 * Snapshot of the mode and visible baskets that can report the active basket.
 */
package com.melreria.melreria.transaction.cart.model.repository

import com.melreria.melreria.transaction.cart.model.data.Basket

class BasketsAndMode(val isManualReturnMode: Boolean, val baskets: List<Basket>) {

    fun selectedBasketAndPosition(): Pair<Int, Basket> {
        // In manual-return mode the list holds just that basket; otherwise first throws when none
        // is selected.
        val basket = if (isManualReturnMode) baskets.first() else baskets.first { it.isSelected }
        return baskets.indexOf(basket) to basket
    }
}
