/*
 * Fields of a transaction's signature object. Each of the four is null when its key is absent from
 * the JSON.
 */
package com.melreria.melreria.tse.velnoren.models

data class VelnorenTssTransactionSignature(
    private val _value: String?,
    private val _algorithm: String?,
    private val _counter: Long?,
    private val _publicKey: String?
) {
    val value: String? get() = _value
    val algorithm: String? get() = _algorithm
    val counter: Long? get() = _counter
    val publicKey: String? get() = _publicKey
}
