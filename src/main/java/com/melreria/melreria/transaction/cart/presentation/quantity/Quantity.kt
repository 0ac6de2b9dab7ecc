/*
 * Value object for a quantity edit. By default the quantity is zero and the content, maximum and
 * already-returned quantities are one.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity

import java.math.BigDecimal

data class Quantity(
    val transactionItemId: String = "",
    val quantity: BigDecimal = BigDecimal.ZERO,
    val contentQuantity: BigDecimal = BigDecimal.ONE,
    val isReturn: Boolean = false,
    val maxQuantity: BigDecimal = BigDecimal.ONE,
    val alreadyReturnedQuantity: BigDecimal = BigDecimal.ONE,
)
