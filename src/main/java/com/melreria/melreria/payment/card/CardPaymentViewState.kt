/*
 * Sealed root of the card payment states, which lets a when over them be exhaustive.
 */
package com.melreria.melreria.payment.card

sealed class CardPaymentViewState
