package com.melreria.melreria.mollie.data

/**
 * @param last4CardNumbers last four digits of the customer's card, e.g. 1234
 * @param cardScheme e.g. "Visa Debit"
 *
 * @param paymentId the created Mollie payment id
 */
class MollieTransactionResponse (
        val status: MollieTransactionStatus,
        val terminalId: String,
        val last4CardNumbers: String,
        val cardScheme: String,
        val cardEntryMode: String? = null,
        val paymentId: String) {

    /**
     * Only PAID counts as success. Open, pending and authorized all return false.
     */
    val isSuccess: Boolean
        get() = status == MollieTransactionStatus.PAID
}
