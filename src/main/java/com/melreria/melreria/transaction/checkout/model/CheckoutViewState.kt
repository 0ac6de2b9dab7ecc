/*
 * Pairs the selected payment's view state with its transaction payment and a flag marking the
 * checkout as complete.
 */
package com.melreria.melreria.transaction.checkout.model

import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

data class CheckoutViewState(
    val paymentViewState: PaymentViewState,
    val transactionPayment: TransactionPayment,
    val isPaymentComplete: Boolean
)
