/*
 * Shown while an invoice's down payments are being loaded.
 */
package com.melreria.melreria.transaction.manual.invoice

class InvoiceLoadingViewState : InvoiceViewState()
