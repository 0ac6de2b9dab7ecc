package com.rennetro.cashrecycler.task

/**
 * HTTP status code, raw body text, and parsed fields, which default to an empty map.
 */
internal data class NetworkResponse (val httpResponseCode: Int, val rawResponse: String?, val data: Map<String,Any> = mapOf())
