/*
 * Holds the price and discount figures for one transaction item, with the discount as both a rate
 * and an absolute amount; every field has a default, allowing no-argument construction.
 */
package com.melreria.melreria.transaction.cart.presentation.discount

import java.math.BigDecimal

data class Discount(val transactionItemId: String = "",
                    val price: BigDecimal = BigDecimal.ZERO,
                    val fullPrice: BigDecimal = BigDecimal.ZERO,
                    val discountRate: BigDecimal = BigDecimal.ZERO,
                    val discountAbsolute: BigDecimal = BigDecimal.ZERO,
                    val discountedTotal: BigDecimal = BigDecimal.ZERO)
