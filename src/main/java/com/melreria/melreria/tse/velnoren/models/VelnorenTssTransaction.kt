/*
 * Immutable holder for one TSS transaction. Each value arrives through a private, nullable
 * constructor parameter and is exposed through a read-only getter with the same name minus the
 * underscore. The data class equality, hashing and copy still cover all nine parameters.
 */
package com.melreria.melreria.tse.velnoren.models

data class VelnorenTssTransaction (
    private val _number: Long?,
    private val _timeStart: Long?,
    private val _timeEnd: Long?,
    private val _qrCodeData: String?,
    private val _state: VelnorenTssTransactionState?,
    private val _clientId: String?,
    private val _tssId: String?,
    private val _signature: VelnorenTssTransactionSignature?,
    private val _schema: VelnorenTssTransactionSchema?
) {
    val number: Long? get() = _number
    val timeStart: Long? get() = _timeStart
    val timeEnd: Long? get() = _timeEnd
    val qrCodeData: String? get() = _qrCodeData
    val state: VelnorenTssTransactionState? get() = _state
    val clientId: String? get() = _clientId
    val tssId: String? get() = _tssId
    val signature: VelnorenTssTransactionSignature? get() = _signature
    val schema: VelnorenTssTransactionSchema? get() = _schema
}
