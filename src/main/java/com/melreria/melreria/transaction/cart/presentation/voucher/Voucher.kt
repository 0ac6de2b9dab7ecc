/*
 * An immutable voucher item whose text, price and tax values all default to empty or zero.
 */
package com.melreria.melreria.transaction.cart.presentation.voucher

import java.math.BigDecimal

data class Voucher(
    val note: String = "",
    val name: String? = null,
    val price: BigDecimal = BigDecimal.ZERO,
    val taxPercent: BigDecimal = BigDecimal.ZERO
)
