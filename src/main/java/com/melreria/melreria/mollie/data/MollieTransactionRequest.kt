/*
 * Request for starting a payment; the amount is a whole Long count of the currency's smallest
 * unit.
 */
package com.melreria.melreria.mollie.data

import com.melreria.melreria.db.entity.Currency

class MollieTransactionRequest(
    val terminalId: String,
    val amountInLowestDenomination: Long,
    val cashRegisterId: String,
    val language: MollieLanguage,
    val paymentReference: String,
    val transactionReference: String,
    val currency: Currency)
