/*
 * Payment state variant with no fields beyond the two required amounts.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

data class EmptyPaymentViewState(
        override val givenAmount: BigDecimal,
        override val amount: BigDecimal) : PaymentViewState()
