/*
 * Invoice view state for the checkout error case, carrying only an Int message.
 */
package com.melreria.melreria.transaction.manual.invoice

data class InvoiceCheckoutErrorViewState(val message: Int) : InvoiceViewState()
