/*
 * Card payment state that carries only a text message and no transaction data.
 */
package com.melreria.melreria.payment.card

data class IntermediateStatus(val message: String) : CardPaymentViewState()
