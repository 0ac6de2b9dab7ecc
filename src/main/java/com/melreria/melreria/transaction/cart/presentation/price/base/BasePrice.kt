/*
 * Immutable value describing one priced cart line: what it refers to, the entered quantity and its
 * computed price, both zero until set.
 */
package com.melreria.melreria.transaction.cart.presentation.price.base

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
