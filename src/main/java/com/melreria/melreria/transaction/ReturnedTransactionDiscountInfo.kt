/*
 * Splits an item's item-level and cart-level discounts across partial returns. Both methods follow
 * one rule. A return that brings the returned total exactly to the sold quantity gets whatever
 * discount remains. Any other return gets a per-unit share multiplied by the quantity. Both
 * results come back as negative amounts.
 */
package com.melreria.melreria.transaction

import com.melreria.melreria.commons.calculations.MoneyCalculation
import com.melreria.melreria.extensions.equalTo
import com.melreria.melreria.extensions.equalToZero

import java.math.BigDecimal

/**
 * The constructor values describe the original sale and how much earlier returns already took
 * back.
 */
class ReturnedTransactionDiscountInfo(
    private val quantitySold: BigDecimal,
    private val quantityAlreadyReturned: BigDecimal,
    private val originalItemDiscountAbsolute: BigDecimal,
    private val itemDiscountAmountReturned: BigDecimal,
    private val originalItemCartDiscountAbsolute: BigDecimal,
    private val itemCartDiscountAmountReturned: BigDecimal
) {
    fun itemDiscountForReturnQuantity(quantityToReturn:BigDecimal): BigDecimal {
        // Returning nothing yields zero without calling the divide at all.
        if (quantityToReturn.equalToZero()) {
            return BigDecimal.ZERO
        }
        val totalQuantityReturned: BigDecimal = quantityToReturn + quantityAlreadyReturned
        // Example: a discount of 3.00 over 3 units. Returning 1 unit with none returned gives
        // divide(3.00, 3) × 1, negated, for example -1.00. With 2 units returned and 2.00 already
        // refunded, returning 1 more reaches the sold total, so 3.00 − 2.00 = 1.00 becomes -1.00.
        // The last return takes exactly what is left.
        return if (totalQuantityReturned equalTo quantitySold) {
            // For the last return, return the remaining discount
            val remainingDiscount = originalItemDiscountAbsolute - itemDiscountAmountReturned
            // Dividing by one still passes the remainder through MoneyCalculation before it is
            // negated, as the pro-rata branch does.
            MoneyCalculation.divide(remainingDiscount, BigDecimal.ONE).negate()
        } else MoneyCalculation.divide(originalItemDiscountAbsolute, quantitySold) * quantityToReturn * BigDecimal.valueOf(-1L)
    }

    /**
     * Same rule as the item discount, applied to the cart-level discount fields.
     */
    fun cartDiscountForReturnQuantity(quantityToReturn:BigDecimal): BigDecimal {
        if (quantityToReturn.equalToZero()) {
            return BigDecimal.ZERO
        }
        val totalQuantityReturned = quantityToReturn + quantityAlreadyReturned
        return if (totalQuantityReturned equalTo quantitySold) {
            // For the last return, return the remaining discount
            val remainingCartDiscount = originalItemCartDiscountAbsolute - itemCartDiscountAmountReturned
            MoneyCalculation.divide(remainingCartDiscount, BigDecimal.ONE).negate()
        } else MoneyCalculation.divide(originalItemCartDiscountAbsolute, quantitySold) * quantityToReturn * BigDecimal.valueOf(-1L)
    }
}
