/*
 * Receives each credit payment snapshot that the model assembles.
 */
package com.melreria.melreria.second_display.payment_presentation.credit_payment_presentation

interface CreditPaymentPresentationModelListener {
    fun paymentUpdated(paymentInformation: CreditPaymentInformation)
}
