/*
 * Gson adapter that builds an EmqxJwtTokenResponse from the "token" field of a JSON object.
 * Writing always emits an empty object, whatever the response holds.
 */
package com.melreria.melreria.messaging.model.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.messaging.model.data.EmqxJwtTokenResponse
import com.google.gson.TypeAdapter

class EmqxJwtTokenResponseJsonConverter : TypeAdapter<EmqxJwtTokenResponse>() {
    override fun write(out: JsonWriter, responseData: EmqxJwtTokenResponse) {
        out.beginObject()
        out.endObject()
    }

    override fun read(`in`: JsonReader): EmqxJwtTokenResponse {
        // Reads the whole next JSON value; asJsonObject throws if that value is not an object.
        val responseObject = JsonParser.parseReader(`in`).asJsonObject
        return readFromObject(responseObject)
    }

    companion object {
        @JvmStatic
        fun readFromObject(responseObject: JsonObject): EmqxJwtTokenResponse {
            val token = responseObject.getSafeString("token", "")
            // The elvis fallback keeps the token non-null even when the lookup yields null.
            return EmqxJwtTokenResponse(token ?: "")
        }
    }
}
