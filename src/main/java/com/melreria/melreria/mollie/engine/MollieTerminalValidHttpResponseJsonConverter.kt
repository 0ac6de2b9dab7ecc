/*
 * Gson type adapter that turns a terminal-validity reply into MollieTerminalValidHttpResponse by
 * reading its success and data fields as booleans. read parses the stream and hands the object to
 * the static readFromObject, which can also be called on an already parsed JsonObject.
 */
package com.melreria.melreria.mollie.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeBoolean
import com.melreria.melreria.mollie.data.MollieTerminalValidHttpResponse
import java.io.IOException

class MollieTerminalValidHttpResponseJsonConverter : TypeAdapter<MollieTerminalValidHttpResponse>() {
    companion object {
        @JvmStatic
        fun readFromObject(responseObject: JsonObject): MollieTerminalValidHttpResponse {
            return MollieTerminalValidHttpResponse(
                success = responseObject.getSafeBoolean("success", false) as Boolean,
                data = responseObject.getSafeBoolean("data", false) as Boolean
            )
        }
    }

    override fun write(out: JsonWriter, responseData: MollieTerminalValidHttpResponse) {
        out.beginObject()

        out.endObject()
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): MollieTerminalValidHttpResponse {
        // The whole reader is parsed into a tree first, and asJsonObject throws if the top-level
        // value is not a JSON object.
        val jsonObject = JsonParser.parseReader(`in`).asJsonObject
        return readFromObject(jsonObject)
    }
}
