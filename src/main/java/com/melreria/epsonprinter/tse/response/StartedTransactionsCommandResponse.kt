/*
 * Response carrying the list of transaction numbers reported as started.
 */
package com.melreria.epsonprinter.tse.response

data class StartedTransactionsCommandResponse(val startedTransactionNumberList: List<Int>)
