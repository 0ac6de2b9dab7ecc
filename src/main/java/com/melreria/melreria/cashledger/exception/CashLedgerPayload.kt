/*
 * Bundles a cash ledger entry with the server response text and code, and renders all three as
 * pretty-printed JSON through Gson.
 */
package com.melreria.melreria.cashledger.exception

import com.google.gson.GsonBuilder
import com.melreria.melreria.cashledger.CashLedgerEntry

data class CashLedgerPayload(
        val cashLedger: CashLedgerEntry,
        val response: String,
        val responseCode: Int
) {

    override fun toString(): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(this)
    }
}
