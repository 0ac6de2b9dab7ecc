/*
 * Gson adapter that turns a JSON object with countryId and localeId fields into a
 * RetailerCountryLocale. It parses the whole object into a tree first, then resolves each id
 * through the matching enum's fromInt lookup. Only reading is supported.
 */
package com.melreria.melreria.retailer

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeInt

class RetailerCountryLocaleJsonDecoder : TypeAdapter<RetailerCountryLocale>() {
    override fun write(out: JsonWriter?, value: RetailerCountryLocale?) {
        throw NotImplementedError("Not required")
    }

    override fun read(reader: JsonReader?): RetailerCountryLocale {
        val jsonObject = JsonParser.parseReader(reader).asJsonObject
        val countryId = jsonObject.getSafeInt("countryId", null)
        // An absent or unknown id, such as 7, resolves to GERMANY here and to GERMAN for the
        // locale.
        val country = RetailerCountry.fromInt(countryId)
        val localeId = jsonObject.getSafeInt("localeId", null)
        val locale = RetailerLocale.fromInt(localeId)
        return RetailerCountryLocale(
            retailerLocale = locale,
            retailerCountry = country
        )
    }
}
