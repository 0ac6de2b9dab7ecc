/*
 * Holds a synced transaction with the server response and its code. toString renders all three as
 * pretty-printed JSON through Gson.
 */
package com.melreria.melreria.transaction

import com.google.gson.GsonBuilder
import com.melreria.melreria.transaction.model.data.transaction.Transaction

data class TransactionSyncPayload(
    val transaction: Transaction,
    val response: String,
    val responseCode: Int
) {
    override fun toString(): String {
        return GsonBuilder()
            .setPrettyPrinting()
            .create()
            .toJson(this)
    }
}
