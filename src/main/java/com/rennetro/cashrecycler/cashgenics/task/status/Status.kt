/*
 * Fetches the device status with an authenticated GET on "status" and parses the whole raw reply
 * into StatusResponse with Gson. The headers are built once at construction, and execute throws
 * NetworkException on any HTTP code other than 200.
 */
package com.rennetro.cashrecycler.cashgenics.task.status

import com.google.gson.Gson
import com.rennetro.cashrecycler.cashgenics.networking.NetworkException
import com.rennetro.cashrecycler.cashgenics.networking.NetworkTask
import com.rennetro.cashrecycler.cashgenics.task.NetworkResponse
import com.rennetro.cashrecycler.rennetro.Logger
import com.rennetro.cashrecycler.rennetro.authentication.AuthToken
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo

class Status(
        connectionInfo: ConnectionInfo,
        logger: Logger
) : NetworkTask<StatusResponse>(connectionInfo.config.ipAddress, logger) {
    private val path = "status"

    private val headers: Map<String, String>

    init {
        // The `!!` throws at construction if no auth token is set.
        val authToken: AuthToken = connectionInfo.authToken!!
        headers = mapOf(
                "Content-Type" to "application/json",
                "Authorization" to "Bearer ${authToken.accessToken}"
        )
    }

    override fun execute(): StatusResponse {
        val response: NetworkResponse = get(path, headers)
        if (response.httpResponseCode != 200) throw NetworkException(response)

        // Gson fills fields by reflection, so a key missing from the JSON leaves that field null
        // even though its Kotlin type is non-null.
        return Gson().fromJson(response.rawResponse, StatusResponse::class.java)
    }
}
