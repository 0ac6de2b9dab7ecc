package com.melreria.epsonprinter.tse.api.output_data

import org.threeten.bp.ZonedDateTime

/**
 * Class FinishTransactionResponse
 * @property uniqueId an unique id to identify the transaction
 * @property startTime the time when the transaction was started
 * @property endTime the time when the transaction was finished
 * @property signature the calculated signature
 * @property signatureCounter the signature counter of the finished transaction
 * @property transactionNumber a unique transaction number
 */
data class FinishTransactionResponse(val uniqueId: String,
                                     val startTime: ZonedDateTime,
                                     val endTime: ZonedDateTime,
                                     val signature: String,
                                     val signatureCounter: Int,
                                     val transactionNumber: Int,
                                     val qrCode: String) {
    /**
     * Runs on every construction, copy() included, so no instance can hold a negative transaction
     * number. A failed check throws IllegalStateException. Zero is accepted.
     */
    init {
        check(transactionNumber >= 0) { "Transaction number needs to be greater than 0" }
    }
}
