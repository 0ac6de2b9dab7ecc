package com.rennetro.cashrecycler.cashgenics.networking

import com.google.gson.Gson
import com.rennetro.cashrecycler.cashgenics.task.NetworkResponse
import com.rennetro.cashrecycler.rennetro.Logger
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * One HTTP request to the cash recycler at http://[ipAddress]/[path] ([ipAddress] may carry a
 * ":port"). Subclasses build the path, headers and body and read the [NetworkResponse]: the HTTP
 * code, the raw body, and the top-level fields of a JSON object body in [NetworkResponse.data]
 * (numbers keep their JSON form, so 0 reads as an Int and 16.0 as a Double).
 */
abstract class NetworkTask<T>(
    private val ipAddress: String,
    private val logger: Logger
) {

    companion object {
        private const val JSON_MEDIA_TYPE = "application/json"

        private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Runs the request on the calling thread and returns its result; failures are thrown.
     */
    abstract fun execute(): T

    private fun url(path: String) = "http://$ipAddress/$path"

    protected fun formPost(path: String, body: Map<String, String>, headers: Map<String, String>): NetworkResponse {
        val form = FormBody.Builder()
        body.forEach { (name, value) -> form.add(name, value) }
        val request = Request.Builder()
            .url(url(path))
            .post(form.build())
        return send(request, headers)
    }

    protected fun jsonPost(path: String, body: Map<String, Any>, headers: Map<String, String>): NetworkResponse {
        val request = Request.Builder()
            .url(url(path))
            .post(Gson().toJson(body).toRequestBody(JSON_MEDIA_TYPE.toMediaType()))
        return send(request, headers)
    }

    protected fun get(path: String, headers: Map<String, String>): NetworkResponse {
        val request = Request.Builder()
            .url(url(path))
            .get()
        return send(request, headers)
    }

    private fun send(request: Request.Builder, headers: Map<String, String>): NetworkResponse {
        headers.forEach { (name, value) -> request.header(name, value) }
        val built = request.build()
        logger.log("[NetworkTask] ${built.method} ${built.url.encodedPath}")
        client.newCall(built).execute().use { response: Response ->
            val raw = response.body?.string()
            logger.log("[NetworkTask] ${built.method} ${built.url.encodedPath} -> ${response.code}")
            return NetworkResponse(response.code, raw, dataOf(raw))
        }
    }

    /**
     * The top-level fields of a JSON object body; any other body gives an empty map.
     */
    private fun dataOf(raw: String?): Map<String, Any?> {
        val text = raw?.trim()
        if (text.isNullOrEmpty() || !text.startsWith("{")) return emptyMap()
        return try {
            val json = JSONObject(text)
            val data = mutableMapOf<String, Any?>()
            json.keys().forEach { key -> data[key] = json.opt(key).takeIf { it != JSONObject.NULL } }
            data
        } catch (e: Exception) {
            logger.log("[NetworkTask] body is not JSON", text)
            emptyMap()
        }
    }
}
