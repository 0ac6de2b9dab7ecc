/*
 * Nullable pair read from schema.raw, and the constructor takes processData before processType.
 */
package com.melreria.melreria.tse.velnoren.models

data class VelnorenTssTransactionSchema(
    private val _processData: String?,
    private val _processType: String?,
) {
    val processData: String? get() = _processData
    val processType: String? get() = _processType
}
