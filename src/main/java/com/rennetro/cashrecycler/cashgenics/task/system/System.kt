/*
 * Reads system state with a bearer-authenticated GET on the "system" path. A 200 reply's raw body
 * is parsed by Gson into a SystemResponse. Any other status throws.
 */
package com.rennetro.cashrecycler.cashgenics.task.system

import com.google.gson.Gson
import com.rennetro.cashrecycler.cashgenics.networking.NetworkErrorStatus
import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo

class System (
    connectionInfo: ConnectionInfo,
    logger: Logger
) : NetworkTask<SystemResponse>(connectionInfo.config.ipAddress, logger) {

    private val path = "system"
    private val headers: Map<String, String>

    init {
        // The !! throws at construction when the auth token is null.
        val authToken = connectionInfo.authToken!!
        this.headers = mapOf(
            Pair("Content-Type", "application/json"),
            Pair("Authorization", "Bearer ${authToken.accessToken}")
        )
    }

    override fun execute(): SystemResponse {
        val response = get(path, headers)

        // A non-200 reply throws NetworkException with status UNKNOWN, carrying the raw body, or
        // an empty string when there is none.
        when (response.httpResponseCode) {
            200 -> return Gson().fromJson(response.rawResponse, SystemResponse::class.java)
            else -> throw NetworkException(response.httpResponseCode, NetworkErrorStatus.UNKNOWN, response.rawResponse ?: "")
        }
    }
}
