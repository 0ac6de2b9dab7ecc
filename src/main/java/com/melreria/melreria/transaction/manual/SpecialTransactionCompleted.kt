/*
 * Wraps a finished special transaction's Result for the activity's handler.
 */
package com.melreria.melreria.transaction.manual

data class SpecialTransactionCompleted(val result: Result) : SpecialTransactionResult()
