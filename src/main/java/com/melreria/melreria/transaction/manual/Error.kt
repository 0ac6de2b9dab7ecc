package com.melreria.melreria.transaction.manual

/**
 * A special transaction that was not saved; the message is shown to the cashier.
 */
data class Error(val errorMessage: String) : Result()
