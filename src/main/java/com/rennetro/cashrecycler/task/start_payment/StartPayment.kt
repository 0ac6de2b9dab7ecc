/*
 * Opens a payment for the given amount by posting a PayAmount request to the session endpoint and
 * returns the operation id from the reply. Headers are built from the bearer token at
 * construction, and execute throws unless both the HTTP code and responseCode signal success.
 */
package com.rennetro.cashrecycler.task.start_payment

import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.OperationId
import com.rennetro.cashrecycler.networking.NetworkTask
import java.io.IOException

internal class StartPayment(
    connectionInfo: ConnectionInfo,
    amount: Int,
    logger: Logger
) : NetworkTask<String>(connectionInfo.config.ipAddress, logger) {

    private val path = "session"
    private val headers: Map<String, String>
    /**
     * The amount goes into the body as value exactly as passed; nothing here checks its range.
     */
    private val body = mapOf(
        "request" to "PayAmount",
        "value" to amount
    )

    init {
        connectionInfo.authToken!!.let { authToken ->
            headers = mapOf(
                "Content-Type" to "application/json",
                "Authorization" to "Bearer ${authToken.accessToken}"
            )
        }
    }

    @Throws(IOException::class)
    override fun execute(): String {
        jsonPost(path, body, headers).let { response ->
            if (response.httpResponseCode != 200) {
                throw Exception("Error starting payment, code: ${response.httpResponseCode}")
            }
            // The comparison is on text, so only a responseCode whose string is "0" counts as
            // success.
            if (response.data["responseCode"].toString() != "0") {
                throw Exception("TransactionId Not found")
            }
            // Throws if responseData is missing or of another type.
            return response.data["responseData"] as OperationId
        }
    }

}
