/*
 * Carries the fields for starting a sale or refund on one terminal.
 */
package com.melreria.melreria.flatpay.model.data

/**
 * Amount is a plain string, and language is a nullable string rather than FlatpayLanguage.
 */
class FlatpayTransactionRequest(
    val terminalId: String,
    val transactionType: FlatpayTransactionType,
    val amount: String,
    val cashRegisterId: String,
    val disableTerminalPrints: Boolean,
    val language: String?,
    val reference: String
)
