/*
 * Gson target for a transaction's requested, received and balance totals on the pay-in and payout
 * sides.
 */
package com.rennetro.cashrecycler.cashgenics.task.transaction_info

import com.google.gson.annotations.SerializedName

class TransactionSummary (
    // Whether the transaction has completed
    val complete: Boolean,

    @SerializedName("payinBalance")
    val payInBalance: Int,

    @SerializedName("payinReceived")
    val payInReceived: Int,

    @SerializedName("payinRequested")
    val payInRequested: Int,

    val payoutBalance: Int,
    val payoutMade: Int,
    val payoutRequested: Int,
    val transactionBalance: Int
){}
