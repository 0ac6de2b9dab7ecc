/*
 * Holds a manual price entry: an optional product and variant, plus a price and a tax percent that
 * both default to zero.
 */
package com.melreria.melreria.transaction.cart.presentation.price.manual

import com.melreria.melreria.product.model.data.Product
import com.melreria.melreria.product.model.data.Variant
import java.math.BigDecimal

data class ManualPrice(
    val product: Product? = null,
    val variant: Variant? = null,
    val price: BigDecimal = BigDecimal.ZERO,
    val taxPercent: BigDecimal = BigDecimal.ZERO
)
