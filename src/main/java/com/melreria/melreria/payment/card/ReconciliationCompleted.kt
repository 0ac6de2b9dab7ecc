/*
 * Card payment state reporting a finished reconciliation and whether it succeeded.
 */
package com.melreria.melreria.payment.card

data class ReconciliationCompleted(val isSuccess: Boolean) : CardPaymentViewState()
