/*
 * Sends a pay-amount request to the device's "session" endpoint and returns the reply's
 * "responseData" string. The constructor builds the bearer headers and the JSON body once; execute
 * posts them, throws NetworkException on any HTTP code other than 200, then maps "responseCode"
 * through NetworkStatus and throws unless it is SUCCESSFUL.
 */
package com.rennetro.cashrecycler.cashgenics.task.start_payment

import com.rennetro.cashrecycler.cashgenics.networking.NetworkErrorStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.cashgenics.task.NetworkResponse
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.authentication.AuthToken
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo

class StartPayment(
        connectionInfo: ConnectionInfo,
        amount: Int,
        logger: Logger
) : NetworkTask<String>(connectionInfo.config.ipAddress, logger) {
    private val path = "session"

    private val headers: Map<String, String>

    private val body: Map<String, Any>

    init {
        // The `!!` throws NullPointerException at construction if connectionInfo holds no auth
        // token, so a token must exist before this task is created.
        val authToken: AuthToken = connectionInfo.authToken!!
        headers = mapOf(
                "Content-Type" to "application/json",
                "Authorization" to "Bearer ${authToken.accessToken}"
        )

        // The amount is sent exactly as passed in, with no range check here.
        body = mapOf(
                "request" to "PayAmount",
                "value" to amount
        )
    }

    override fun execute(): String {
        val response: NetworkResponse = jsonPost(path, body, headers)
        if (response.httpResponseCode != 200) {
            throw NetworkException(response)
        }
        // The code is read through its string form, so a missing key becomes "null" and toInt
        // throws NumberFormatException rather than NetworkException.
        val status = NetworkStatus.fromCode(response.data["responseCode"].toString().toInt())
        if (status != NetworkStatus.SUCCESSFUL) {
            throw NetworkException(
                    response.httpResponseCode,
                    NetworkErrorStatus.fromNetworkStatus(status)
            )
        }
        // The cast throws if "responseData" is absent or not a string.
        return response.data["responseData"] as String
    }
}
