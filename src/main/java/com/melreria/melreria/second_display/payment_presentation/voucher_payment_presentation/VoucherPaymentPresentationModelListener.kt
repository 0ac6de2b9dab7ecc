/*
 * Callback through which the voucher payment model pushes each new payment snapshot.
 */
package com.melreria.melreria.second_display.payment_presentation.voucher_payment_presentation

interface VoucherPaymentPresentationModelListener {
    fun paymentUpdated(paymentInformation: VoucherPaymentInformation)
}
