/*
 * Read-only holder for the credit payment screen: the balance before, the amount charged, the
 * balance after, and the cart contents.
 */
package com.melreria.melreria.second_display.payment_presentation.credit_payment_presentation

import com.melreria.melreria.second_display.CartInformation

import java.math.BigDecimal

class CreditPaymentInformation(
    val balanceBeforeTransaction: BigDecimal,
    val cartCreditValue: BigDecimal,
    val remainingBalance: BigDecimal,
    val cartInformation: CartInformation
)
