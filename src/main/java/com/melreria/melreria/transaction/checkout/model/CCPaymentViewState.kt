/*
 * View state for the CC payment option; both base amounts are required constructor values.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

data class CCPaymentViewState(
    override val givenAmount: BigDecimal,
    override val amount: BigDecimal
) : PaymentViewState()
