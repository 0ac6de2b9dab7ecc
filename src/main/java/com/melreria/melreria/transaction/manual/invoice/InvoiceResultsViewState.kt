/*
 * Holds the invoices that match the current search term.
 */
package com.melreria.melreria.transaction.manual.invoice

import com.melreria.melreria.invoice.model.data.Invoice

data class InvoiceResultsViewState(
    val invoices: List<Invoice>
) : InvoiceViewState()
