/*
 * Sealed base of the outcome carried by SpecialTransactionCompleted.
 */
package com.melreria.melreria.transaction.manual

sealed class Result
