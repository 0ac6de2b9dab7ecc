package com.melreria.epsonprinter.tse.api.output_data

import org.threeten.bp.ZonedDateTime

/**
 * Class StartTransactionResponse
 * @property uniqueId an unique id to identify the transaction
 * @property startTime the time when the transaction was started
 * @property signature the calculated signature
 * @property signatureCounter the signature counter until the transaction is started
 * @property transactionNumber a unique transaction number
 */
data class StartTransactionResponse(val uniqueId: String,
                                    val startTime: ZonedDateTime,
                                    val signature: String,
                                    val signatureCounter: Int,
                                    val transactionNumber: Int) {
    /**
     * Runs on every construction, copy() included. Negative transaction numbers throw
     * IllegalStateException, and zero passes.
     */
    init {
        check(transactionNumber >= 0) { "Transaction number needs to be greater than 0" }
    }
}
