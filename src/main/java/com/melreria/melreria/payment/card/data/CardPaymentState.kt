package com.melreria.melreria.payment.card.data

import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

/**
 * Only the transaction and payment are required. The flags default to false and are independent,
 * so nothing stops several from being true at once.
 *
 * Each card provider names the five flags in its own words; every named argument below sets one
 * of them (positional Java callers pass the five flags in order):
 * - success: isSuccess, isSuccessful, autoReset, promptViewEnabled, paymentFinished, postZvtCheckout
 * - finished: isFinished, closable, processingViewEnabled, isError, mustHandle
 * - started: isStarted, isProcessing, intermediate, shouldListenForReplies, isAuthenticated
 * - canceled: isCanceled, isCancelled, manuallyReset, errorViewEnabled
 * - timeout: isTimeout, isRetryOffered
 */
class CardPaymentState @JvmOverloads constructor(
    val transaction: Transaction,
    val transactionPayment: TransactionPayment,
    val paymentMessage: String = "",
    isSuccess: Boolean = false,
    isFinished: Boolean = false,
    isStarted: Boolean = false,
    isCanceled: Boolean = false,
    isTimeout: Boolean = false,
    isSuccessful: Boolean = false,
    autoReset: Boolean = false,
    promptViewEnabled: Boolean = false,
    paymentFinished: Boolean = false,
    postZvtCheckout: Boolean = false,
    closable: Boolean = false,
    processingViewEnabled: Boolean = false,
    isError: Boolean = false,
    mustHandle: Boolean = false,
    isProcessing: Boolean = false,
    intermediate: Boolean = false,
    shouldListenForReplies: Boolean = false,
    isAuthenticated: Boolean = false,
    isCancelled: Boolean = false,
    manuallyReset: Boolean = false,
    errorViewEnabled: Boolean = false,
    isRetryOffered: Boolean = false
) : CardPaymentViewState() {

    val isSuccess: Boolean = isSuccess || isSuccessful || autoReset || promptViewEnabled ||
            paymentFinished || postZvtCheckout

    val isFinished: Boolean = isFinished || closable || processingViewEnabled || isError || mustHandle

    val isStarted: Boolean = isStarted || isProcessing || intermediate || shouldListenForReplies ||
            isAuthenticated

    val isCanceled: Boolean = isCanceled || isCancelled || manuallyReset || errorViewEnabled

    val isTimeout: Boolean = isTimeout || isRetryOffered

}
