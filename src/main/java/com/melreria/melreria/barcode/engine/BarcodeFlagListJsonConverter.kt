/*
 * Gson adapter that parses a JSON array into a BarcodeFlagList. It converts each element with
 * BarcodeFlagJsonConverter.readFromObject and keeps array order.
 */
package com.melreria.melreria.barcode.engine

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.barcode.model.BarcodeFlagList

class BarcodeFlagListJsonConverter : TypeAdapter<BarcodeFlagList>() {

    override fun read(jsonReader: JsonReader): BarcodeFlagList {

        val barcodeFlagList = BarcodeFlagList()

        val jsonElement = JsonParser.parseReader(jsonReader)
        // The cast throws if the payload is not an array, and asJsonObject throws on any
        // non-object element, so one bad entry fails the whole list.
        for (barcodeFlagElement in jsonElement as JsonArray) {
            val barcodeFlag = barcodeFlagElement.asJsonObject
            barcodeFlagList.add(BarcodeFlagJsonConverter.readFromObject(barcodeFlag))
        }

        return barcodeFlagList
    }

    override fun write(out: JsonWriter?, value: BarcodeFlagList?) {
    }
}
