/*
 * Response to starting a transaction: its number, signature, signature counter and a log time kept
 * as text.
 */
package com.melreria.epsonprinter.tse.response

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

data class StartTransactionCommandResponse(
    @SerializedName("logTime") private val rawLogTime: String,
    val signature: String,
    val signatureCounter: Int,
    val transactionNumber: Int
) {
    /**
     * Parsed from the ISO-8601 text on each call; malformed text throws DateTimeParseException
     * here.
     */
    fun logTime(): Instant = Instant.parse(rawLogTime)
}
