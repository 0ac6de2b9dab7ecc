/*
 * Fetches the recycler's status with an authenticated GET and parses the raw reply with Gson into
 * a StatusResponse holding cash totals and events. As with the session tasks, the headers are
 * built once from a token that must already exist.
 */
package com.rennetro.cashrecycler.task.status

import com.google.gson.Gson
import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.networking.NetworkTask
import java.io.IOException

internal class Status(
    connectionInfo: ConnectionInfo,
    logger: Logger
) : NetworkTask<StatusResponse>(connectionInfo.config.ipAddress, logger) {

    private val path = "status"
    private val headers: Map<String, String>

    init {
        connectionInfo.authToken!!.let { authToken ->
            headers = mapOf(
                "Content-Type" to "application/json",
                "Authorization" to "Bearer ${authToken.accessToken}"
            )
        }
    }

    @Throws(IOException::class)
    override fun execute(): StatusResponse {
        get(path, headers).let { response ->
            if (response.httpResponseCode != 200) {
                throw Exception("Error obtaining Status, code: ${response.httpResponseCode}")
            }
            // The whole raw body is parsed, so nested events and transactions map onto the typed
            // classes; JSON fields Gson cannot find are left null even where the Kotlin type is
            // non-null.
            return Gson().fromJson(response.rawResponse, StatusResponse::class.java)
        }
    }

}
