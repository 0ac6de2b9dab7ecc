/*
 * Serializes a FlatpayTransactionRequest for Gson into one flat JSON object. The object holds
 * terminal, type, amount, register, print flag, language and reference fields. read throws, so the
 * adapter is write-only.
 */
package com.melreria.melreria.flatpay.model.engine

import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionRequest
import java.io.IOException

class FlatpayTransactionRequestJsonConverter
    : TypeAdapter<FlatpayTransactionRequest>() {
    @Throws(IOException::class)
    override fun write(
        out: JsonWriter,
        requestData: FlatpayTransactionRequest
    ) {
        // Keys come out in this order. A new request field needs its own name/value pair between
        // beginObject and endObject.
        out.beginObject()
        out.name("terminalId").value(requestData.terminalId)
        // The type is written through its value property, so the JSON carries that value and not
        // the Kotlin constant name.
        out.name("transactionType").value(requestData.transactionType.value)
        out.name("amount").value(requestData.amount)
        out.name("cashRegisterId").value(requestData.cashRegisterId)
        out.name("disableTerminalPrints").value(requestData.disableTerminalPrints)
        out.name("language").value(requestData.language)
        out.name("reference").value(requestData.reference)
        out.endObject()
    }

    @Throws(IOException::class, JsonParseException::class, JsonIOException::class, JsonSyntaxException::class)
    override fun read(`in`: JsonReader): FlatpayTransactionRequest {
        // Any Gson attempt to read this type fails here with IllegalStateException.
        throw IllegalStateException("Not implemented. Is not used.")
    }
}
