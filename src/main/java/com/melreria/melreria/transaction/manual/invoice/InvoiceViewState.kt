package com.melreria.melreria.transaction.manual.invoice

/**
 * Sealed root of the invoice screen states, so a when expression over them can cover every case.
 */
sealed class InvoiceViewState
