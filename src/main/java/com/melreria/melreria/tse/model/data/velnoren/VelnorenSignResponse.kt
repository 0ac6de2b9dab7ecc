/*
 * Carries a sign response, including transaction identity, number, times, state, client and TSS
 * references, revisions, log, signature, QR code data, schema, a message and a success flag.
 */
package com.melreria.melreria.tse.model.data.velnoren

/**
 * Every field except isSuccess is nullable, so readers must handle absent values. environment is
 * the only var and can be reassigned after construction.
 */
class VelnorenSignResponse(
        val id: String?,
        val type: String?,
        var environment: String?,
        val version: String?,
        val number: Long?,
        val timeStart: Long?,
        val state: VelnorenTransactionStatus?,
        val clientId: String?,
        val clientSerialNumber: String?,
        val tssId: String?,
        val tssSerialNumber: String?,
        val revision: Long?,
        val latestRevision: Long?,
        val log: VelnorenTransactionLog?,
        val signature: VelnorenTransactionSignature?,
        val timeEnd: Long?,
        val qrCodeData: String?,
        val schema: VelnorenTransactionSchema?,
        val tssMessage: String?, val isSuccess: Boolean
)
