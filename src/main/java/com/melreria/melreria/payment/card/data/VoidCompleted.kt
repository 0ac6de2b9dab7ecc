/*
 * View state for a finished void, holding only its success flag.
 */
package com.melreria.melreria.payment.card.data

data class VoidCompleted(val isSuccess: Boolean) : CardPaymentViewState()
