/*
 * Gson type adapter that turns a payment reply into MollieTransactionResponse and accepts only
 * paid transactions. read parses the stream, takes the optional top-level errorMessage, and then
 * requires a data object whose status getStatusOrThrow maps to a MollieTransactionStatus. Any
 * status other than PAID, or a missing id, details object or terminal id, ends in an exception
 * instead of a result. Card number and card label are optional and fall back to Unknown.
 */
package com.melreria.melreria.mollie.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeObject
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.mollie.data.MollieMalformedResponseException
import com.melreria.melreria.mollie.data.MollieTransactionErrorException
import com.melreria.melreria.mollie.data.MollieTransactionResponse
import com.melreria.melreria.mollie.data.MollieTransactionStatus
import java.io.IOException

class MollieTransactionResponseJsonConverter : TypeAdapter<MollieTransactionResponse>() {
    /**
     * Throws MollieMalformedResponseException both when status is absent and when fromMollieString
     * returns null for an unrecognised value, so callers only ever get a known status.
     */
    private fun getStatusOrThrow(responseObject: JsonObject): MollieTransactionStatus {
        val status = responseObject.getSafeString("status", defaultValue = null)
            ?: throw MollieMalformedResponseException("Status is null")

        return MollieTransactionStatus.fromMollieString(status)
            ?: throw MollieMalformedResponseException("Status is unknown - $status")
    }

    override fun write(out: JsonWriter, responseData: MollieTransactionResponse) {
        out.beginObject()

        out.endObject()
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): MollieTransactionResponse {
        val jsonObject = JsonParser.parseReader(`in`).asJsonObject

        //Get error message
        val errorMessage = jsonObject.getSafeString("errorMessage", defaultValue = null)

        //Get data object
        val dataObject = jsonObject.getSafeObject("data", null)
            ?: throw MollieMalformedResponseException("Data object is null - $errorMessage")

        val status = getStatusOrThrow(dataObject)

        // A well-formed reply with a non-paid status is thrown as MollieTransactionErrorException
        // carrying errorMessage, so it reaches the error path and never the success one.
        if (status != MollieTransactionStatus.PAID)
            throw MollieTransactionErrorException(status = status, errorFromMollie = errorMessage)

        val paymentId = dataObject.getSafeString("id", defaultValue = null)
            ?: throw MollieMalformedResponseException("Payment ID is null", status = status)

        //Get details object
        val paymentDetailsObject = dataObject.getSafeObject("details", null)
            ?: throw MollieMalformedResponseException("Details object is null", status = status)

        // A missing terminal id raises a transaction error rather than a malformed-response
        // exception, and it keeps errorMessage.
        val terminalId = paymentDetailsObject.getSafeString("terminalId", defaultValue = null)
            ?: throw MollieTransactionErrorException("Terminal ID is null", status = status, errorFromMollie = errorMessage)

        // Only the last four characters are kept; for example, a value ending in 1234 gives 1234,
        // and a shorter value is kept whole by takeLast.
        val cardLastFour = paymentDetailsObject.getSafeString("cardNumber", defaultValue = null)?.takeLast(4) ?: "Unknown"
        val cardBrand = paymentDetailsObject.getSafeString("cardLabel", defaultValue = null) ?: "Unknown"

        return MollieTransactionResponse(
            status = status,
            terminalId = terminalId,
            last4CardNumbers = cardLastFour,
            cardScheme = cardBrand,
            paymentId = paymentId
        )
    }
}
