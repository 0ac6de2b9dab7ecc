/*
 * Immutable snapshot of one cart line being priced by quantity. Identifiers default to null, and
 * price and quantity default to zero.
 */
package com.melreria.melreria.transaction.cart.presentation.price.adaptive_price

import com.melreria.melreria.product.model.data.Variant
import com.melreria.melreria.product.unit.model.data.Unit
import java.math.BigDecimal

data class BasePrice(
    val transactionItemId: String? = null,
    val productName: String? = null,
    val productId: String? = null,
    val variant: Variant? = null,
    val unit: Unit? = null,
    val price: BigDecimal = BigDecimal.ZERO,
    val quantity: BigDecimal = BigDecimal.ZERO
)
