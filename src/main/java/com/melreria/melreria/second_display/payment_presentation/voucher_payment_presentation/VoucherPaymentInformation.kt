/*
 * Carries the amounts and cart contents that one voucher payment update shows on the second
 * display.
 */
package com.melreria.melreria.second_display.payment_presentation.voucher_payment_presentation

import com.melreria.melreria.second_display.CartInformation

import java.math.BigDecimal

class VoucherPaymentInformation(
        val amountGiven: BigDecimal,
        val remainingBalance: BigDecimal,
        val cartInformation: CartInformation,
        val pendingAmount: BigDecimal
)
