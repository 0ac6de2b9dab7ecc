/*
 * Immutable custom cart item; the name may be null, and price and tax default to zero.
 */
package com.melreria.melreria.transaction.cart.presentation.item

import java.math.BigDecimal

data class CustomProduct(
    val name: String? = null,
    val price: BigDecimal = BigDecimal.ZERO,
    val taxPercent: BigDecimal = BigDecimal.ZERO
)
