/*
 * Computes a basket's total by handing its transaction to TransactionDiscountCalculations and
 * returning discountedGrossPrice, recomputed on every call.
 */
package com.melreria.melreria.transaction.cart.model.data

import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations

import java.math.BigDecimal

class BasketModel(val basket: Basket) {

    fun calculateTotalBasketPrice(): BigDecimal {
        val discountCalculations = TransactionDiscountCalculations(basket.transaction)
        return discountCalculations.discountedGrossPrice
    }
}
