/*
 * Sends PUT requests through a `VelnorenHttpClient` and logs each request and response under one
 * random UUID, both to Logcat and to `logglyLogger`. `doPutKassensichvRequest` is the public entry
 * point. It hands off to `doBodyRequest`, which logs the request, sends it, logs the response and
 * returns the raw response unchanged. The companion helpers let callers check the status and parse
 * the body as JSON without holding an instance.
 */
package com.melreria.melreria.tse.velnoren.service

import android.content.Context
import android.util.Log
import com.velnoren.sdk.VelnorenHttpClient
import com.velnoren.sdk.VelnorenHttpResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.tse.velnoren.models.VelnorenHttpRequestType
import com.melreria.melreria.util.BuildVariable
import java.util.UUID

class VelnorenHttpClientService(
    private val apiKey: String,
    private val apiSecret: String,
    private val logglyLogger: LogglyLogger,
    private val context: Context,
    private val cashRegisterId: String
) {

    /**
     * A new client is built for every request, so the base URL from `BuildVariable` is read again
     * on each call.
     */
    private fun getHttpClient(): VelnorenHttpClient {
        val baseUrl = getKassensichVBaseUrl()
        return VelnorenHttpClient(apiKey, apiSecret, baseUrl)
    }

    private fun getKassensichVBaseUrl() = BuildVariable.getVelnorenKassensichVBaseUrl()

    fun doPutKassensichvRequest(
        path: String, body: String, params: Map<String, String>
    ): VelnorenHttpResponse {
        return doBodyRequest(VelnorenHttpRequestType.PUT, path, body, params)
    }

    private fun doBodyRequest(
        velnorenHttpRequestType: VelnorenHttpRequestType,
        path: String,
        body: String,
        params: Map<String, String>
    ): VelnorenHttpResponse {
        // The same UUID prefixes every request line and the response line, so the lines of one
        // call can be matched in either log.
        val requestUuid = UUID.randomUUID().toString()
        logRequest(requestUuid, velnorenHttpRequestType, path, body, params)
        // The method name comes from the enum's `toString`, and the body is sent as UTF-8 bytes.
        val velnorenResponse = getHttpClient().request(
            velnorenHttpRequestType.toString(),
            path,
            body.toByteArray(),
            params
        )
        // If `request` throws, this line is not reached, and the exception propagates without a
        // response log line.
        logResponse(requestUuid, velnorenResponse)
        return velnorenResponse
    }

    private fun logRequest(
        requestUuid: String,
        velnorenHttpRequestType: VelnorenHttpRequestType,
        path: String,
        body: String,
        params: Map<String, String>
    ) {
        logMessage(requestUuid, "Starting ${velnorenHttpRequestType.name} request for path $path")
        logMessage(requestUuid, "Body is $body")
        val paramsAsString = getParamsAsString(params)
        // An empty map joins to an empty string, so the params line is left out.
        if (paramsAsString.isNotEmpty()) {
            logMessage(requestUuid, "Params are $paramsAsString")
        }
    }

    private fun logResponse(requestUuid: String, velnorenHttpResponse: VelnorenHttpResponse) {
        val body = String(velnorenHttpResponse.body)
        logMessage(requestUuid, "Response has status ${velnorenHttpResponse.status} and body $body")
    }

    /**
     * For example, `{"last_revision" to "0"}` gives `last_revision=0`, and two entries give
     * `a=1;b=2`.
     */
    fun getParamsAsString(params: Map<String, String>) = params.map { "${it.key}=${it.value}" }
        .joinToString(";")

    private fun logMessage(requestUuid: String, message: String) {
        // The Logcat line uses the `VelnorenTss` tag name without the cash register id, while the
        // remote line carries the id and is written under `VelnorenTssRequest`.
        Log.d("VelnorenTssRequest", "${LogTag.VelnorenTss.name} - $requestUuid - $message")
        val fullMessage = "[${cashRegisterId}] - $requestUuid - $message"
        logglyLogger.write(context, LogTag.VelnorenTssRequest, fullMessage, null)
    }

    companion object {
        fun isResponseSuccessful(velnorenHttpResponse: VelnorenHttpResponse): Boolean {
            val status = velnorenHttpResponse.status
            // The range is inclusive at both ends: 200 and 299 count as success, 300 does not.
            return (status in 200..299)
        }

        fun getJsonObjectBody(velnorenHttpResponse: VelnorenHttpResponse): JsonObject? {
            // A null body yields null; otherwise the bytes are decoded and parsed by Gson into a
            // `JsonObject`.
            return when (velnorenHttpResponse.body != null) {
                true -> Gson().fromJson<JsonObject>(
                    String(velnorenHttpResponse.body), JsonObject::class.java
                )

                false -> null
            }
        }
    }
}
