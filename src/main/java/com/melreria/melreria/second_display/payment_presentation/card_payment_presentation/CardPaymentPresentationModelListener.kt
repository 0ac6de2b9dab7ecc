/*
 * Callback through which the model delivers each payment update.
 */
package com.melreria.melreria.second_display.payment_presentation.card_payment_presentation

interface CardPaymentPresentationModelListener {
    fun paymentUpdated(paymentInformation: CardPaymentInformation)
}
