/*
 * Sealed base of the results emitted by doSpecialTransaction and matched in onNext.
 */
package com.melreria.melreria.transaction.manual

sealed class SpecialTransactionResult
