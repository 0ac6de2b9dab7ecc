/*
 * Immutable snapshot of a cash payment's pending amount, cash given, change due and cart details,
 * passed from the model to the screen.
 */
package com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation

import com.melreria.melreria.second_display.CartInformation

import java.math.BigDecimal

class CashPaymentInformation(
	val outstandingAmount: BigDecimal,
	val amountGiven: BigDecimal,
	val changeDue: BigDecimal,
	val cartInformation: CartInformation,
)
