/*
 * Holds the loaded down payments for one invoice and the list items shown for them.
 */
package com.melreria.melreria.transaction.manual.invoice

import com.melreria.melreria.invoice.model.data.InvoiceDownPayments

data class InvoiceDetailViewState(
    val downPayments: InvoiceDownPayments,
    val downPaymentItems: List<DownPaymentItem>
) : InvoiceViewState()
