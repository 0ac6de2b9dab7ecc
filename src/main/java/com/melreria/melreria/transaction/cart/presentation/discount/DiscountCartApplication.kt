/*
 * Cart-level discount application that adds no behaviour, passing all four constructor values
 * unchanged to DiscountApplication.
 */
package com.melreria.melreria.transaction.cart.presentation.discount

import java.math.BigDecimal

/**
 * The inherited init leaves priceAfterDiscount equal to fullPrice, not discountablePrice.
 */
class DiscountCartApplication(discountablePrice: BigDecimal,
                              fullPrice: BigDecimal,
                              percentDiscount: BigDecimal,
                              absoluteDiscount: BigDecimal) : DiscountApplication(discountablePrice, fullPrice, percentDiscount, absoluteDiscount) {
}
