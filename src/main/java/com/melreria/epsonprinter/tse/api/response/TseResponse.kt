/*
 * Models a TSE reply as Gson parses it: the function name, a result code string, the payload from
 * the JSON key "output", and an error object. status() turns the result string into a
 * ResponseCode, and statusString() turns that status into readable text.
 */
package com.melreria.epsonprinter.tse.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.util.EmptyStringIsNullAdapter

import java.io.Serializable

class TseResponse<T>(
    @JsonAdapter(EmptyStringIsNullAdapter::class)
    internal val function: String? = null,

    @Expose
    @JsonAdapter(EmptyStringIsNullAdapter::class)
    private val result: String? = null,

    @SerializedName("output")
    @JsonAdapter(EmptyStringIsNullAdapter::class)
    val data: T? = null,

    @JsonAdapter(EmptyStringIsNullAdapter::class)
    val error: TseErrorResponse? = null
) : Serializable {
    /**
     * Builds a reply locally from a ResponseCode by storing its code as the result string, with no
     * data and no error.
     */
    constructor(function: String, responseCode: ResponseCode) : this(function, responseCode.code, null, null)

    fun status() = if (result == null) {
        ResponseCode.ERR_UNKNOWN
    } else {
        ResponseCode.convert(result)
    }

    fun statusString(): String = when (val statusCode = status()) {
        // An ERR_UNKNOWN status shows the raw result text when there is one, so an unrecognised
        // code stays visible; only a missing result gives the fixed fallback text.
        ResponseCode.ERR_UNKNOWN -> result ?: "Unknown error"
        else -> statusCode.name
    }
}
