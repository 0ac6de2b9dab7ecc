/*
 * Sends one StopPayment request as a JSON POST to the "session" path and turns the reply's numeric
 * responseCode into a NetworkStatus. The constructor builds the body and bearer headers once.
 * execute() posts them and throws NetworkException on any non-200 reply. Otherwise it returns the
 * status, logging first if it is INVALID_REQUEST.
 */
package com.rennetro.cashrecycler.cashgenics.task.stop_payment

import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo
import kotlin.math.roundToInt

class StopPayment(
    connectionInfo: ConnectionInfo,
    private val logger: Logger
) : NetworkTask<NetworkStatus>(connectionInfo.config.ipAddress, logger) {

    private val path = "session"
    private val headers: Map<String, String>
    private val body: MutableMap<String, String> = mutableMapOf()

    init {
        this.body["request"] = "StopPayment"

        // The !! makes construction throw NullPointerException when no auth token is present,
        // before any request is sent.
        val authToken = connectionInfo.authToken!!
        this.headers = mapOf(
            Pair("Content-Type", "application/json"),
            Pair("Authorization", "Bearer ${authToken.accessToken}")
        )
    }

    override fun execute(): NetworkStatus {
        val response = jsonPost(path, body, headers)

        // Any HTTP status other than 200 is treated as a failure.
        if (response.httpResponseCode != 200) {
            throw NetworkException(response)
        }

        val responseCode = response.data["responseCode"].toString().toDouble().roundToInt()
        val status = NetworkStatus.fromCode(responseCode)

        // Code 16 (INVALID_REQUEST) is logged for diagnostics; the status is still returned.
        if (status == NetworkStatus.INVALID_REQUEST) {
            logger.log("[StopPayment] code 16 INVALID_REQUEST — device is mid-payout; software cannot stop it. Wait for hardware to complete or operator to intervene.")
        }

        return status
    }
}
