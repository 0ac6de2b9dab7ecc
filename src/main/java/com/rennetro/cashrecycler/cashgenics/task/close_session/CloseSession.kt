/*
 * Ends the device session by JSON-posting a CloseSession request to the session path with the
 * stored bearer token. It returns the reply's responseCode as a NetworkStatus.
 */
package com.rennetro.cashrecycler.cashgenics.task.close_session

import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo
import kotlin.math.roundToInt

class CloseSession(connectionInfo: ConnectionInfo, logger: Logger): NetworkTask<NetworkStatus>(connectionInfo.config.ipAddress, logger) {

    private val path = "session"
    private val body = mapOf("request" to "CloseSession")
    /**
     * The bearer token is read at construction, so authToken must already be non-null at that
     * point or the constructor throws.
     */
    private val headers = mapOf(
        "Content-Type" to "application/json",
        "Authorization" to "Bearer ${connectionInfo.authToken!!.accessToken}"
    )

    override fun execute(): NetworkStatus {
        val response = jsonPost(
            path = path,
            body = body,
            headers = headers
        )

        // Every non-200 status becomes a NetworkException, so a NetworkStatus is only returned for
        // a 200 reply.
        if (response.httpResponseCode != 200) {
            throw NetworkException(response)
        }

        return NetworkStatus.fromCode(response.data["responseCode"].toString().toDouble().roundToInt())
    }
}
