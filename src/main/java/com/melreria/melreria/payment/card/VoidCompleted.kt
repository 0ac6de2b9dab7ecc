/*
 * Card payment state for a finished void, holding only whether it succeeded.
 */
package com.melreria.melreria.payment.card

data class VoidCompleted(val isSuccess: Boolean) : CardPaymentViewState()
