/*
 * Message-only TransactionException subtype with no fields or behaviour of its own.
 */
package com.melreria.melreria.transaction

class DownPaymentTransactionException(message: String) : TransactionException(message)
