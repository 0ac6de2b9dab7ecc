/*
 * Contract for a payment screen that checkout relies on: it exposes the transaction amount,
 * answers validity and sufficiency checks, accepts a payment, and reports completion through a
 * FinishedCheckoutListener.
 */
package com.melreria.melreria.transaction.checkout

import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import java.math.BigDecimal

interface PaymentProcessorView {
    val transactionAmount: BigDecimal

    fun finishCheckout(listener: FinishedCheckoutListener)

    fun hasValidPayments(): Boolean

    fun paymentGivenAmountSufficient(): Boolean

    fun setPayment(payment: TransactionPayment)

    fun allowTransactionsWithNoValue(): Boolean
}
