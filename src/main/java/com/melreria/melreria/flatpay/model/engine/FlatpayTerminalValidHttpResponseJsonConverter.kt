/*
 * Builds a FlatpayTerminalValidHttpResponse from a JSON reply body. read parses the stream into a
 * JsonObject and passes it to the static readFromObject. readFromObject takes success, a nullable
 * boolean data, an errorCode matched to a FlatpayHttpErrorCode constant by name, and errorMessage.
 * write emits an empty object whatever its argument.
 */
package com.melreria.melreria.flatpay.model.engine

import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeBoolean
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.flatpay.model.data.FlatpayHttpErrorCode
import com.melreria.melreria.flatpay.model.data.FlatpayTerminalValidHttpResponse
import java.io.IOException

class FlatpayTerminalValidHttpResponseJsonConverter
    : TypeAdapter<FlatpayTerminalValidHttpResponse>() {
    @Throws(IOException::class)
    override fun write(
        out: JsonWriter,
        responseData: FlatpayTerminalValidHttpResponse
    ) {
        out.beginObject()
        out.endObject()
    }

    @Throws(IOException::class, JsonParseException::class, JsonIOException::class, JsonSyntaxException::class)
    override fun read(`in`: JsonReader): FlatpayTerminalValidHttpResponse {
        // parseReader consumes one whole JSON value, and asJsonObject throws IllegalStateException
        // when that value is an array, primitive or JSON null. A non-object body therefore fails
        // here, before readFromObject runs.
        val responseObject = JsonParser.parseReader(`in`).asJsonObject
        return readFromObject(responseObject)
    }

    companion object {
        /**
         * JvmStatic makes this a plain static method for Java callers. Keeping it apart from read
         * lets code that already holds a parsed JsonObject build the response without a
         * JsonReader.
         */
        @JvmStatic
        fun readFromObject(responseObject: JsonObject): FlatpayTerminalValidHttpResponse {
            // success defaults to false and is cast to Boolean, so the field is never null. The
            // errorCode lookup compares names exactly, so a value that differs from a constant
            // only in letter case gives a null errorCode.
            return FlatpayTerminalValidHttpResponse(
                success = responseObject.getSafeBoolean("success", false) as Boolean,
                data = responseObject.getSafeBoolean("data", null),
                // null when the error code is missing or not a known constant
                errorCode = responseObject.getSafeString("errorCode", null).let { name ->
                    FlatpayHttpErrorCode::class.java.enumConstants?.firstOrNull { it.name == name }
                },
                errorMessage = responseObject.getSafeString("errorMessage", null)
            )
        }
    }
}
