/*
 * Transaction details inside a status event; @SerializedName maps snake_case JSON keys such as
 * cash_in onto these camelCase fields.
 */
package com.rennetro.cashrecycler.task.status

import com.google.gson.annotations.SerializedName

class StatusTransaction(
    @SerializedName("cash_in")
    val cashIn: Int,
    @SerializedName("cash_out")
    val cashOut: Int,
    @SerializedName("request_amount")
    val requestAmount: Int,
    @SerializedName("transaction_id")
    val transactionId: String
)
