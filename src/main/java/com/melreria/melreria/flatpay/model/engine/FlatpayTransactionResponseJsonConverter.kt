/*
 * Turns a JSON payment transaction response into a FlatpayTransactionResponse for Gson. read
 * parses the whole incoming value into a JsonObject and passes it to readFromObject.
 * readFromObject reads each key with one of the getSafe* extension helpers, handing it a default
 * of empty string, false, BigDecimal.ZERO or 0L. Receipt line arrays go through getStringArray.
 * The adapter keeps no state between calls, and writing is a no-op that emits an empty object.
 */
package com.melreria.melreria.flatpay.model.engine

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeArray
import com.melreria.melreria.extensions.getSafeBigDecimal
import com.melreria.melreria.extensions.getSafeBoolean
import com.melreria.melreria.extensions.getSafeLong
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.flatpay.model.data.FlatpayCardType
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionResponse
import java.math.BigDecimal

/**
 * The adapter has no fields, so all data for a call comes from the reader or object passed in.
 */
class FlatpayTransactionResponseJsonConverter: TypeAdapter<FlatpayTransactionResponse>() {
    // Responses are only read; writing produces an empty object.
    override fun write(out: JsonWriter, responseData: FlatpayTransactionResponse) {
        // The begin and end pair still yields a valid empty JSON object, {}, and every field of
        // responseData is ignored.
        out.beginObject()
        out.endObject()
    }

    override fun read(`in`: JsonReader): FlatpayTransactionResponse {
        // parseReader consumes one complete JSON value from the stream, and asJsonObject throws
        // IllegalStateException when that value is an array, primitive or null rather than an
        // object.
        val response = JsonParser.parseReader(`in`).asJsonObject
        // Both the stream path and direct callers of readFromObject go through the same key
        // mapping, so a field added there is picked up by both.
        return readFromObject(response)
    }
    
    companion object {
        @JvmStatic
        fun readFromObject(responseObject: JsonObject): FlatpayTransactionResponse {
            // Each getSafe* result is cast to the field's non-null Kotlin type. The cardType match
            // compares exact, case-sensitive enum constant names, so a name that differs from a
            // constant only in letter case gets no match. For example, "emv" or "" would fall to
            // the EMV default. Both authorisationCode and authorizationCode are read as separate
            // keys, so each field only reflects its own spelling.
            return FlatpayTransactionResponse(
                transType = responseObject.getSafeString("transType", "") as String,
                transResponse = responseObject.getSafeBoolean("transResponse", false) as Boolean,
                transDetails = responseObject.getSafeBoolean("transDetails", false) as Boolean,
                transApproved = responseObject.getSafeBoolean("transApproved", false) as Boolean,
                transCancelled = responseObject.getSafeBoolean("transCancelled", false) as Boolean,
                amountTrans = responseObject.getSafeBigDecimal("amountTrans", BigDecimal.ZERO) as BigDecimal,
                amountGratuity = responseObject.getSafeBigDecimal("amountGratuity", BigDecimal.ZERO) as BigDecimal,
                amountCashback = responseObject.getSafeBigDecimal("amountCashback", BigDecimal.ZERO) as BigDecimal,
                amountDiscount = responseObject.getSafeBigDecimal("amountDiscount", BigDecimal.ZERO) as BigDecimal,
                cvmSigRequired = responseObject.getSafeBoolean("cvmSigRequired", false) as Boolean,
                cvmPinVerified = responseObject.getSafeBoolean("cvmPinVerified", false) as Boolean,
                transCurrencyCode = responseObject.getSafeString("transCurrencyCode", "") as String,
                terminalId = responseObject.getSafeString("terminalId", "") as String,
                merchantId = responseObject.getSafeString("merchantId", "") as String,
                softwareVersion = responseObject.getSafeString("softwareVersion", "") as String,
                merchantReference = responseObject.getSafeString("merchantReference", "") as String,
                receiptNumber = responseObject.getSafeLong("receiptNumber", 0L) as Long,
                retrievalReferenceNumber = responseObject.getSafeString("retrievalReferenceNumber", "") as String,
                responseCode = responseObject.getSafeString("responseCode", "") as String,
                stan = responseObject.getSafeString("stan", "") as String,
                authorisationCode = responseObject.getSafeString("authorisationCode", "") as String,
                merchantTokenId = responseObject.getSafeString("merchantTokenId", "") as String,
                cardPan = responseObject.getSafeString("cardPan", "") as String,
                cardExpiryDate = responseObject.getSafeString("cardExpiryDate", "") as String,
                cardStartDate = responseObject.getSafeString("cardStartDate", "") as String,
                cardScheme = responseObject.getSafeString("cardScheme", "") as String,
                cardPanSequenceNumber = responseObject.getSafeString("cardPanSequenceNumber", "") as String,
                // Unknown card type names fall back to EMV
                cardType = responseObject.getSafeString("cardType", "").let { cardTypeName ->
                    FlatpayCardType.values().firstOrNull { it.name == cardTypeName } ?: FlatpayCardType.EMV
                },
                paymentId = responseObject.getSafeString("paymentId", "") as String,
                shortPaymentId = responseObject.getSafeString("shortPaymentId", "") as String,
                fingerPrint = responseObject.getSafeString("fingerPrint", "") as String,
                emvAid = responseObject.getSafeString("emvAid", "") as String,
                emvTsi = responseObject.getSafeString("emvTsi", "") as String,
                emvTvr = responseObject.getSafeString("emvTvr", "") as String,
                emvCardholderName = responseObject.getSafeString("emvCardholderName", "") as String,
                emvCryptogram = responseObject.getSafeString("emvCryptogram", "") as String,
                error = responseObject.getSafeString("error", "") as String,
                errorText = responseObject.getSafeString("errorText", "") as String,
                errorCode = responseObject.getSafeString("errorCode", "") as String,
                cardholderReceipt = getStringArray(responseObject, "cardholderReceipt"),
                merchantReceipt = getStringArray(responseObject, "merchantReceipt"),
                cardTypeExtra = responseObject.getSafeString("cardTypeExtra", "") as String,
                uti = responseObject.getSafeString("uti", "") as String,
                acquirerPaymentId = responseObject.getSafeString("acquirerPaymentId", "") as String,
                acquirerTerminalId = responseObject.getSafeString("acquirerTerminalId", "") as String,
                authorizationCode = responseObject.getSafeString("authorizationCode", "") as String,
                cryptogramType = responseObject.getSafeString("cryptogramType", "") as String,
                applicationId = responseObject.getSafeString("applicationId", "") as String
            )
        }

        /**
         * Yields a list of the array's elements as strings, used for the cardholder and merchant
         * receipt lines.
         */
        private fun getStringArray(responseObject: JsonObject, key: String): List<String> {
            // An empty JsonArray is the default, so a missing key gives an empty list. Null and
            // JsonNull elements are dropped before asString. Numbers become their text: ["Total",
            // null, 42] gives ["Total", "42"]. An object element makes asString throw
            // UnsupportedOperationException.
            return (responseObject.getSafeArray(key, JsonArray()) as JsonArray)
                    .filter { it != null && !it.isJsonNull }
                    .map { it.asString }
        }
    }

}
