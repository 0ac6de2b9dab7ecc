package de.rennetro.zvtintegration.communication.responses

import java.math.BigDecimal

/**
 * Fields of a status information (04 0F); status is the result code, ef the last four PAN
 * digits and cardType the raw card type byte.
 */
data class TransactionalData(
    val amount: BigDecimal?,
    val trace: Int?,
    val receiptNumber: Int?,
    val status: Byte,
    val terminalId: String?,
    val cardName: String?,
    private val ef: String?,
    private val cardType: Int?,
    val aid: String?
) {
    val cardLastFourDigits: String? get() = ef
    val cardTypeRaw: Int? get() = cardType
}
