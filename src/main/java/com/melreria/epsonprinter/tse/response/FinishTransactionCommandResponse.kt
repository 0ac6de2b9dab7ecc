/*
 * Gson-mapped response to finishing a transaction, with its signature, signature counter and log
 * time kept as text.
 */
package com.melreria.epsonprinter.tse.response

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

data class FinishTransactionCommandResponse(
    @SerializedName("logTime") private val rawLogTime: String,
    val signature: String,
    val signatureCounter: Int
) {
    /**
     * Parses the ISO-8601 text on every call, so malformed text throws here and not during
     * deserialization.
     */
    fun logTime(): Instant = Instant.parse(rawLogTime)
}
