/*
 * Emitted first by the down-payment stream, before any work starts.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout

class LoadingState() : CheckoutDownPaymentViewState()
