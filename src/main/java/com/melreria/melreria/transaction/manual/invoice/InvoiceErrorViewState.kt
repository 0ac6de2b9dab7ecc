/*
 * Carries the text of a failed search or down-payment load.
 */
package com.melreria.melreria.transaction.manual.invoice

data class InvoiceErrorViewState(
    val message: String
) : InvoiceViewState()
