/*
 * Starts a refund of the given amount by JSON-posting a RefundAmount request with the bearer
 * token, and returns the reply's responseData string. A failure is raised at two points: first for
 * a non-200 HTTP status, then for a responseCode other than SUCCESSFUL.
 */
package com.rennetro.cashrecycler.cashgenics.task.refund

import com.rennetro.cashrecycler.cashgenics.networking.NetworkErrorStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo

class StartRefund(connectionInfo: ConnectionInfo, amount: Int, logger: Logger) : NetworkTask<String>(connectionInfo.config.ipAddress, logger) {

    private val path = "session"
    /**
     * authToken must be non-null when the task is constructed.
     */
    private val headers = mapOf(
        "Content-Type" to "application/json",
        "Authorization" to "Bearer ${connectionInfo.authToken!!.accessToken}"
    )
    private val body = mapOf("request" to "RefundAmount",
                             "value" to amount
    )

    override fun execute(): String {
        val response = jsonPost(
            path = path,
            body = body,
            headers = headers
        )

        if (response.httpResponseCode != 200) {
            throw NetworkException(response)
        }

        // The code is parsed with toInt, so responseCode must render as a whole number; text such
        // as 0.0 throws NumberFormatException.
        val networkStatus = NetworkStatus.fromCode(response.data["responseCode"].toString().toInt())
        if (networkStatus != NetworkStatus.SUCCESSFUL) {
            // The HTTP code is 200 at this point, and the failure detail comes from the status
            // converted to a NetworkErrorStatus.
            throw NetworkException(response.httpResponseCode, NetworkErrorStatus.fromNetworkStatus(networkStatus))
        }

        return response.data["responseData"] as String
    }
}
