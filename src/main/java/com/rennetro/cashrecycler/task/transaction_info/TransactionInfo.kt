/*
 * Fetches the log entries for one transaction ID and parses the whole JSON body with Gson into a
 * TransactionInfoResponse.
 */
package com.rennetro.cashrecycler.task.transaction_info

import com.google.gson.Gson
import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.networking.NetworkTask

class TransactionInfo(connectionInfo: ConnectionInfo, transactionId: String, logger: Logger) : NetworkTask<TransactionInfoResponse>(connectionInfo.config.ipAddress, logger) {

    /**
     * The ID is inserted into the query string as is.
     */
    private val path = "log?transactionID=${transactionId}"
    private val headers = mapOf(
        "Content-Type" to "application/json",
        "Authorization" to "Bearer ${connectionInfo.authToken!!.accessToken}"
    )

    /**
     * A 200 response is parsed from rawResponse, not from the data object, and any other code
     * throws an Exception carrying the code.
     */
    override fun execute(): TransactionInfoResponse {
        val response = get(path, headers)
        return if (response.httpResponseCode == 200) {
            Gson().fromJson(response.rawResponse, TransactionInfoResponse::class.java)
        } else {
            throw Exception(response.httpResponseCode.toString())
        }
    }
}
