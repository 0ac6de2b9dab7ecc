/*
 * Card payment view state reporting only whether reconciliation succeeded.
 */
package com.melreria.melreria.payment.card.data

data class ReconciliationCompleted(val isSuccess: Boolean) : CardPaymentViewState()
