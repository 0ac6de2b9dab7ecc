/*
 * Holds the transaction figures attached to a status event, read from snake_case JSON keys through
 * SerializedName.
 */
package com.rennetro.cashrecycler.cashgenics.task.status

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StatusTransaction(
        @SerializedName("cash_in")
        val cashIn: Int,
        @SerializedName("cash_out")
        val cashOut: Int,
        @SerializedName("request_amount")
        val requestAmount: Int,
        @SerializedName("transaction_id")
        val transactionId: String
)
