/*
 * Holds a transaction's unique id, number and log instant as a Serializable value type.
 */
package com.melreria.epsonprinter.tse.api.output_data

import java.io.Serializable

import org.threeten.bp.Instant

data class TransactionData(val uniqueId: String,
                           val transactionNumber: Int,
                           val logTime: Instant) : Serializable
