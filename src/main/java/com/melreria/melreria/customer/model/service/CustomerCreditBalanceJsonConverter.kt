/*
 * Gson adapter that QueryServer registers to turn a credit balance JSON object into a
 * CustomerCreditBalance; it only decodes.
 */
package com.melreria.melreria.customer.model.service

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.customer.model.data.customer.CustomerCreditBalance
import com.melreria.melreria.extensions.getSafeString

import java.math.BigDecimal

class CustomerCreditBalanceJsonConverter: TypeAdapter<CustomerCreditBalance>() {
    override fun write(out: JsonWriter, value: CustomerCreditBalance?) {
        // Writing is not supported and always throws.
        throw UnsupportedOperationException("Not implemented")
    }

    override fun read(reader: JsonReader?): CustomerCreditBalance? {
        val json = JsonParser.parseReader(reader) ?: return null
        // A payload that is not a JSON object makes asJsonObject throw IllegalStateException.
        val jsonObject = json.asJsonObject

        // The id is required: a missing key gives null here, and the call throws.
        val customerCreditId = jsonObject["customerCreditId"].asLong
        // An absent amount becomes zero; "12.50" becomes 12.50, and non-numeric text throws
        // NumberFormatException.
        val currentAmount = if (jsonObject.getSafeString("currentAmount") != null) {
            jsonObject.getSafeString("currentAmount")!!.toBigDecimal()
        } else BigDecimal.ZERO

        return CustomerCreditBalance(customerCreditId, currentAmount)
    }
}
