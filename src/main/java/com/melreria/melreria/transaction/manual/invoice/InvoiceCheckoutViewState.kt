/*
 * Invoice view state that pairs an Invoice with the BigDecimal amount to pay at checkout.
 */
package com.melreria.melreria.transaction.manual.invoice

import com.melreria.melreria.invoice.model.data.Invoice

import java.math.BigDecimal

data class InvoiceCheckoutViewState(val invoice: Invoice, val paymentAmount: BigDecimal) : InvoiceViewState()
