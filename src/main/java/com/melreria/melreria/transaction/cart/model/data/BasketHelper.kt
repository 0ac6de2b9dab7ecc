/*
 * Formats a basket's total as a money string by taking the discounted gross price from BasketModel
 * and passing it to LocaLocale.moneyAsString.
 */
package com.melreria.melreria.transaction.cart.model.data

import com.melreria.melreria.commons.utils.LocaLocale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BasketHelper @Inject constructor() {

    fun getTotalPrice(basketModel: BasketModel): String {
        val decimal = basketModel.calculateTotalBasketPrice()
        return LocaLocale.moneyAsString(decimal)
    }
}
