/*
 * Voucher payment state that adds a voucher id, which may be null.
 */
package com.melreria.melreria.transaction.checkout.model

import java.math.BigDecimal

data class VoucherPaymentViewState(
        override val givenAmount: BigDecimal,
        override val amount: BigDecimal,
        val voucherId: String?
) : PaymentViewState()
