/*
 * Builds a FlatpayTransactionHttpResponse from a JSON reply body. read parses the stream into a
 * JsonObject and delegates to the static readFromObject. That method fills success, errorCode and
 * errorMessage itself and hands a nested data object to
 * FlatpayTransactionResponseJsonConverter.readFromObject. write emits an empty object regardless
 * of its argument.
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
import com.melreria.melreria.extensions.getSafeObject
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.flatpay.model.data.FlatpayHttpErrorCode
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionHttpResponse
import java.io.IOException

class FlatpayTransactionHttpResponseJsonConverter
    : TypeAdapter<FlatpayTransactionHttpResponse>() {
    @Throws(IOException::class)
    override fun write(
        out: JsonWriter,
        responseData: FlatpayTransactionHttpResponse
    ) {
        out.beginObject()
        out.endObject()
    }

    @Throws(IOException::class, JsonParseException::class, JsonIOException::class, JsonSyntaxException::class)
    override fun read(`in`: JsonReader): FlatpayTransactionHttpResponse {
        // asJsonObject throws IllegalStateException when the parsed body is not a JSON object.
        val responseObject = JsonParser.parseReader(`in`).asJsonObject
        return readFromObject(responseObject)
    }

    companion object {
        /**
         * Static so that an already parsed JsonObject can be turned into a response without going
         * through a JsonReader.
         */
        @JvmStatic
        fun readFromObject(responseObject: JsonObject): FlatpayTransactionHttpResponse {
            // data is decoded only when getSafeObject yields an object for "data"; otherwise the
            // safe call leaves it null. A change to the nested transaction fields belongs in
            // FlatpayTransactionResponseJsonConverter. success is forced non-null by the cast, and
            // errorCode needs an exact, case-sensitive constant name.
            return FlatpayTransactionHttpResponse(
                success = responseObject.getSafeBoolean("success", false) as Boolean,
                data = responseObject.getSafeObject("data", null)
                    ?.let { FlatpayTransactionResponseJsonConverter.readFromObject(it) },
                // null when the error code is missing or not a known constant
                errorCode = responseObject.getSafeString("errorCode", null).let { name ->
                    FlatpayHttpErrorCode::class.java.enumConstants?.firstOrNull { it.name == name }
                },
                errorMessage = responseObject.getSafeString("errorMessage", null)
            )
        }
    }
}
