/*
 * Callback that receives each recalculated cash payment snapshot from the model.
 */
package com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation

interface CashPaymentPresentationModelListener
{
	fun paymentUpdated(paymentInformation: CashPaymentInformation)
}
