/*
 * Card payment view state that carries only a text message.
 */
package com.melreria.melreria.payment.card.data

data class IntermediateStatus(val message: String) : CardPaymentViewState()
