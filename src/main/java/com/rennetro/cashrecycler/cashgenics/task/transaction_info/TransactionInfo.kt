/*
 * Looks up one transaction with a bearer-authenticated GET on "log", passing the transaction id as
 * the transactionID query parameter. A 200 body is parsed by Gson into TransactionInfoResponse.
 * Any other status throws NetworkException built from the whole response.
 */
package com.rennetro.cashrecycler.cashgenics.task.transaction_info

import com.google.gson.Gson
import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo

class TransactionInfo (
    connectionInfo: ConnectionInfo,
    transactionId: String,
    logger: Logger
) : NetworkTask<TransactionInfoResponse>(connectionInfo.config.ipAddress, logger) {

    /**
     * The id is inserted into the query string exactly as given.
     */
    private val path = "log?transactionID=$transactionId"
    private val headers: Map<String, String>

    init {
        // The !! throws at construction when the auth token is null.
        val authToken = connectionInfo.authToken!!
        this.headers = mapOf(
            Pair("Content-Type", "application/json"),
            Pair("Authorization", "Bearer ${authToken.accessToken}")
        )
    }

    override fun execute(): TransactionInfoResponse {
        val response = get(path, headers)

        when (response.httpResponseCode) {
            200 -> return Gson().fromJson(response.rawResponse, TransactionInfoResponse::class.java)
            else -> throw NetworkException(response)
        }
    }
}
