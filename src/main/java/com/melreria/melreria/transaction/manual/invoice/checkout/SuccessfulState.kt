/*
 * Final state after the server booked the payment: transaction id, invoice status and amount still
 * owed.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout

import com.melreria.melreria.invoice.model.data.InvoiceStatus

import java.math.BigDecimal

data class SuccessfulState(val transactionId: String, val invoiceStatus: InvoiceStatus, val amountLeftToPay: BigDecimal) : CheckoutDownPaymentViewState()
