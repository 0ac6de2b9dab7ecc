package com.melreria.melreria.payment.card.data

import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

/**
 * Only the transaction and payment are required. The flags default to false and are independent,
 * so nothing stops several from being true at once.
 */
data class CardPaymentState(
    val transaction: Transaction,
    val transactionPayment: TransactionPayment,
    val paymentMessage: String = "",
    val isSuccess: Boolean = false,
    val isFinished: Boolean = false,
    val isStarted: Boolean = false,
    val isCanceled: Boolean = false,
    val isTimeout: Boolean = false
) : CardPaymentViewState()
