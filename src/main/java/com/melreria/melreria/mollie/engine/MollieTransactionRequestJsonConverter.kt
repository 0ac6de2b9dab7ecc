/*
 * Gson type adapter that writes a MollieTransactionRequest as the JSON body for starting a
 * terminal payment. The body is one object holding a nested amount object (currency and amount in
 * lowest denomination), a description from the transaction reference, a nested metadata object
 * (cash register id and the payment reference as orderId), the terminal id, and the locale in
 * iso15897 form.
 */
package com.melreria.melreria.mollie.engine

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.mollie.data.MollieTransactionRequest
import java.io.IOException

class MollieTransactionRequestJsonConverter : TypeAdapter<MollieTransactionRequest>() {
    override fun write(out: JsonWriter, requestData: MollieTransactionRequest) {
        out.beginObject()
        out
            .name("amount")
            .beginObject().also {
                it
                    .name("currency")
                    .value(requestData.currency.toString())
                it
                    .name("lowestDenomination")
                    .value(requestData.amountInLowestDenomination)
            }
            .endObject()
        out
            .name("description")
            .value(requestData.transactionReference)
        out
            .name("metadata")
            .beginObject().also {
                it
                    .name("cashRegisterId")
                    .value(requestData.cashRegisterId)
                it
                    .name("orderId")
                    .value(requestData.paymentReference)
            }
            .endObject()
        out
            .name("terminalId")
            .value(requestData.terminalId)
        out
            .name("locale")
            .value(requestData.language.iso15897)
        out.endObject()
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): MollieTransactionRequest {
        // Not used
        throw IllegalStateException("Not implemented. Is not used.")
    }
}
