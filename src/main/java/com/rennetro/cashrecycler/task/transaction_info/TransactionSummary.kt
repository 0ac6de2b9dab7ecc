/*
 * Pay-in and payout amounts for one transaction, with a factory for the state before any money has
 * been handled.
 */
package com.rennetro.cashrecycler.task.transaction_info

class TransactionSummary(
    complete: Boolean,
    payinBalance: Int,
    payinReceived: Int,
    payInRequested: Int,
    payoutBalance: Int,
    payoutMade: Int,
    payoutRequested: Int,
    transactionBalance: Int
) {

    val complete: Boolean = complete
    val payinBalance: Int = payinBalance
    val payinReceived: Int = payinReceived
    val payInRequested: Int = payInRequested
    val payoutBalance: Int = payoutBalance
    val payoutMade: Int = payoutMade
    val payoutRequested: Int = payoutRequested
    val transactionBalance: Int = transactionBalance

    companion object {
        /**
         * Only payInRequested is set. For example, 2500 gives payInRequested 2500, complete false,
         * and every other amount 0.
         */
        fun pendingFullPayment(amountToPay: Int): TransactionSummary = TransactionSummary(
            complete = false,
            payinBalance = 0,
            payinReceived = 0,
            payInRequested = amountToPay,
            payoutBalance = 0,
            payoutMade = 0,
            payoutRequested = 0,
            transactionBalance = 0
        )
    }
}
