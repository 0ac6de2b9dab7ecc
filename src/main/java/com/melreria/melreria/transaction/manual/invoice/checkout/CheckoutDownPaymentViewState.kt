/*
 * Sealed base of every state the down-payment checkout stream emits.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout

sealed class CheckoutDownPaymentViewState {
}
