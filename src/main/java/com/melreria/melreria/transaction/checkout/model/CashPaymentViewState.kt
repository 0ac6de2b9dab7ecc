/*
 * Cash payment state with both amounts plus a flag telling the UI whether to show the
 * negative-amount view.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

data class CashPaymentViewState(
    override val givenAmount: BigDecimal,
    override val amount: BigDecimal,
    val showNegativeAmountView: Boolean
) : PaymentViewState()
