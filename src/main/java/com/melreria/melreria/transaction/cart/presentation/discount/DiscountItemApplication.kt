/*
 * Discount state for one cart item, adding the transaction item id that saveClick passes to
 * setTransactionItemDiscount.
 */
package com.melreria.melreria.transaction.cart.presentation.discount

import java.math.BigDecimal

class DiscountItemApplication(
    val transactionItemId: String,
    discountablePrice: BigDecimal,
    fullPrice: BigDecimal,
    percentDiscount: BigDecimal,
    absoluteDiscount: BigDecimal
) : DiscountApplication(discountablePrice, fullPrice, percentDiscount, absoluteDiscount)
