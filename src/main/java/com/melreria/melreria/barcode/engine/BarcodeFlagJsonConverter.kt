/*
 * Gson adapter that builds a BarcodeFlag from a JSON object holding its value under the
 * barcodeFlag key; write emits nothing. The list adapter reuses readFromObject for each array
 * element.
 */
package com.melreria.melreria.barcode.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.barcode.model.BarcodeFlag
import com.melreria.melreria.extensions.getSafeString
import kotlin.jvm.JvmStatic

class BarcodeFlagJsonConverter  : TypeAdapter<BarcodeFlag>() {

    override fun read(jsonReader: JsonReader): BarcodeFlag {
        val jsonElement = JsonParser.parseReader(jsonReader)
        // Throws if the parsed element is not a JSON object.
        return readFromObject(jsonElement.asJsonObject)
    }

    override fun write(out: JsonWriter?, value: BarcodeFlag?) {

    }

    companion object {

        @JvmStatic fun readFromObject(barcodeFlagObject: JsonObject): BarcodeFlag {

            // A null from getSafeString becomes an empty-string flag, so the result never holds
            // null.
            return BarcodeFlag(barcodeFlagObject.getSafeString(BarcodeFlagManagement.BARCODE_FLAG, null) ?: "")
        }
    }
}
