/*
 * Credit payment state; like the cash variant, it carries a flag for the negative-amount view.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

data class CreditPaymentViewState(
        override val givenAmount: BigDecimal,
        override val amount: BigDecimal,
        val showNegativeAmountView: Boolean
) : PaymentViewState()
