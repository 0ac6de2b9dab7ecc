/*
 * Cancels the current payment by posting a fixed request to the recycler's session endpoint and
 * mapping the reply to a NetworkStatus; the bearer headers are built once, at construction.
 */
package com.rennetro.cashrecycler.task.cancel_payment

import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.networking.NetworkStatus
import com.rennetro.cashrecycler.networking.NetworkTask
import java.io.IOException
import kotlin.math.roundToInt

internal class CancelPayment(
    connectionInfo: ConnectionInfo,
    logger: Logger
) : NetworkTask<NetworkStatus>(connectionInfo.config.ipAddress, logger) {

    private val path = "session"
    private val body = mapOf("request" to "CancelPayment")
    private val headers: Map<String, String>

    /**
     * The !! throws when the connection has no auth token, so this task can only be built after
     * authentication.
     */
    init {
        connectionInfo.authToken!!.let { authToken ->
            headers = mapOf(
                "Content-Type" to "application/json",
                "Authorization" to "Bearer ${authToken.accessToken}"
            )
        }
    }

    @Throws(IOException::class)
    override fun execute(): NetworkStatus {
        jsonPost(path, body, headers).let { response ->
            if (response.httpResponseCode != 200) {
                throw Exception("Error cancelling payment, code: ${response.httpResponseCode}")
            }
            return NetworkStatus.fromCode(
                response.data["responseCode"].toString().toDouble().roundToInt()
            )
        }
    }

}
