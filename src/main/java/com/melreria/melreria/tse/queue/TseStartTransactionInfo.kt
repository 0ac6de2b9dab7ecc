package com.melreria.melreria.tse.queue

/**
 * TSE information stored for each running transaction.
 */
class TseStartTransactionInfo(
    val tseTransactionNumberOrId: String
)
