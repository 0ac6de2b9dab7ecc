/*
 * Serializes a FlatpayCancelTransactionRequest for Gson into one flat JSON object holding
 * terminalId, cashRegisterId and disableTerminalPrints. Only the write direction produces output;
 * read throws.
 */
package com.melreria.melreria.flatpay.model.engine

import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.flatpay.model.data.FlatpayCancelTransactionRequest
import java.io.IOException

class FlatpayCancelTransactionRequestJsonConverter
    : TypeAdapter<FlatpayCancelTransactionRequest>() {
    @Throws(IOException::class)
    override fun write(
        out: JsonWriter,
        requestData: FlatpayCancelTransactionRequest
    ) {
        // beginObject and endObject must stay paired around every name/value pair, or JsonWriter
        // throws IllegalStateException.
        out.beginObject()
        out.name("terminalId").value(requestData.terminalId)
        out.name("cashRegisterId").value(requestData.cashRegisterId)
        out.name("disableTerminalPrints").value(requestData.disableTerminalPrints)
        out.endObject()
    }

    @Throws(IOException::class, JsonParseException::class, JsonIOException::class, JsonSyntaxException::class)
    override fun read(`in`: JsonReader): FlatpayCancelTransactionRequest {
        // Any Gson deserialization of this type ends here with IllegalStateException.
        throw IllegalStateException("Not implemented. Is not used.")
    }
}
