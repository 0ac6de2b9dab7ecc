/*
 * Invoice payment state; like the CC variant, it adds no fields beyond the amounts.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

data class InvoicePaymentViewState(
        override val givenAmount: BigDecimal,
        override val amount: BigDecimal
) : PaymentViewState()
