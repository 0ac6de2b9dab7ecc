package com.melreria.melreria.transaction.manual

import com.melreria.melreria.transaction.manual.invoice.InvoiceViewState

/**
 * Carries the state the down payment checkout answered with (checkout opened or an error).
 */
data class DownPaymentTransactionCompleted(val viewState: InvoiceViewState) : SpecialTransactionResult()
