/*
 * View state for the EC option; it adds nothing beyond the two amounts.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

data class ECPaymentViewState(
    override val givenAmount: BigDecimal,
    override val amount: BigDecimal
    ) : PaymentViewState()
