/*
 * Failure state holding a string resource id for the message shown.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout

data class ErrorState(val message: Int) : CheckoutDownPaymentViewState()
