/*
 * Gson adapter that QueryServer registers to decode an array of illicit quantity entries into a
 * CustomerIllicitReportList. Reading is lenient. Anything but an array gives an empty list,
 * elements that are not objects are skipped, and missing numbers or units fall back to defaults
 * instead of failing the response.
 */
package com.melreria.melreria.customer.model.service

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReport
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReportList
import com.melreria.melreria.extensions.getElementOrNull
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.product.inventory.data.InventoryUnit
import com.melreria.melreria.product.model.data.IllicitType

import java.math.BigDecimal

class CustomerIllicitReportListJsonConverter: TypeAdapter<CustomerIllicitReportList>() {
    override fun write(writer: JsonWriter?, value: CustomerIllicitReportList?) {
        // Only decoding is supported; writing always throws.
        throw UnsupportedOperationException("Not implemented")
    }

    override fun read(reader: JsonReader?): CustomerIllicitReportList {
        val illicitReportList = CustomerIllicitReportList()

        val json = JsonParser.parseReader(reader)
        // Input that is not an array returns the empty list instead of throwing, so the caller
        // sees success with no rows.
        if(json == null || !json.isJsonArray) {
            return illicitReportList
        }

        val array = json.asJsonArray
        array.forEach { arrayElement ->
            if(arrayElement.isJsonObject) {
                val jsonElement = arrayElement.asJsonObject

                val illicitType = IllicitType.fromString(jsonElement.getSafeString("illicitType"))
                // Each of the four quantities defaults to zero when getElementOrNull returns null;
                // a value that is present but not numeric still throws from asBigDecimal.
                val currentDateQuantity = jsonElement.getElementOrNull("currentDateQuantity")?.asBigDecimal ?: BigDecimal.ZERO
                val currentMonthQuantity = jsonElement.getElementOrNull("currentMonthQuantity")?.asBigDecimal ?: BigDecimal.ZERO
                val currentDateQuantityLimit = jsonElement.getElementOrNull("currentDateQuantityLimit")?.asBigDecimal ?: BigDecimal.ZERO
                val currentMonthQuantityLimit = jsonElement.getElementOrNull("currentMonthQuantityLimit")?.asBigDecimal ?: BigDecimal.ZERO
                // A missing unit name becomes "PIECE". valueOf matches names exactly, case
                // included, so a name that is no InventoryUnit constant throws, is caught, and
                // also falls back to PIECE.
                val quantityUnit = try {
                    val unitName = jsonElement.getSafeString("illicitCommonCodeUnit") ?: "PIECE"
                    InventoryUnit.valueOf(unitName)
                } catch(e: Exception) {
                    InventoryUnit.PIECE
                }

                val illicitReport = CustomerIllicitReport(illicitType, currentDateQuantity, currentMonthQuantity, currentDateQuantityLimit, currentMonthQuantityLimit, quantityUnit)
                illicitReportList.add(illicitReport)
            }
        }

        return illicitReportList
    }
}
