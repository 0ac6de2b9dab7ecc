/*
 * Holds the outcome of a terminal transaction. statusCode is the only non-nullable field, and
 * amount defaults to zero.
 */
package de.rennetro.zvtintegration.communication.zvt

import java.math.BigDecimal

data class TransactionalData(
    val amount: BigDecimal? = BigDecimal.ZERO,
    val trace: Int?,
    val receiptNumber: Int?,
    val statusCode: Int,
    val terminalId: String?,
    val cardName: String?,
    val cardLastFourDigits: String?
)
