/*
 * Sealed base of card payment view states, so a `when` over it can be exhaustive.
 */
package com.melreria.melreria.payment.card.data

sealed class CardPaymentViewState
