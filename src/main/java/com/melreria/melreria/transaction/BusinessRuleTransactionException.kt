/*
 * TransactionException subtype that adds nothing beyond its message.
 */
package com.melreria.melreria.transaction

class BusinessRuleTransactionException(message: String) : TransactionException(message)
