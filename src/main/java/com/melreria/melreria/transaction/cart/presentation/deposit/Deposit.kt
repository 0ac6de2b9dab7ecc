/*
 * An immutable deposit entry with defaults of zero price and tax and a quantity of one.
 */
package com.melreria.melreria.transaction.cart.presentation.deposit

import java.math.BigDecimal

data class Deposit(
    val name: String? = null,
    val price: BigDecimal = BigDecimal.ZERO,
    val taxPercent: BigDecimal = BigDecimal.ZERO,
    val quantity: BigDecimal = BigDecimal.ONE,
    val isReturn: Boolean = false
)
