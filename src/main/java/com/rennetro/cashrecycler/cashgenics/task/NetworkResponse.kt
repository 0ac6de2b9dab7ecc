/*
 * Holds an HTTP status code, raw body text and parsed fields.
 */
package com.rennetro.cashrecycler.cashgenics.task

data class NetworkResponse(val httpResponseCode: Int, val rawResponse: String?, val data: Map<String, Any?> = emptyMap())
