/*
 * Holds the remaining retry count, which is null when the value is missing.
 */
package com.melreria.epsonprinter.tse.api.output_data

data class UnblockResponse(
    val remainingRetries: Int?
)
