/*
 * Carries the terminal, cash register and print flag for cancelling a transaction.
 */
package com.melreria.melreria.flatpay.model.data

class FlatpayCancelTransactionRequest(
    val terminalId: String,
    val cashRegisterId: String,
    val disableTerminalPrints: Boolean
)
