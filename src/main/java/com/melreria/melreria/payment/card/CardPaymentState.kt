package com.melreria.melreria.payment.card

import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

/**
 * Main model for [CardPaymentViewState], in this state the payment process is notified
 */
data class CardPaymentState(val transaction: Transaction,
                            val transactionPayment: TransactionPayment,
                            val paymentMessage: String = "",
                            val isSuccess: Boolean = false,
                            val isFinished: Boolean = false,
                            val isStarted: Boolean = false,
                            val isCanceled: Boolean = false,
                            val isTimeout: Boolean = false) : CardPaymentViewState()
