/*
 * Carries one cart item's id with its edited single gross price and tax rate.
 */
package com.melreria.melreria.transaction.cart.presentation.price.manual

import java.math.BigDecimal

data class EditManualPrice(
    val transactionItemId: String,
    val singleGrossPrice: BigDecimal,
    val taxPercent: BigDecimal
)
