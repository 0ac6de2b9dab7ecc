/*
 * Models one stored TSE transaction record and builds it in four ways. Two factories record a
 * failure from a sale Transaction: they try to encode the sale as process data, keep null when
 * that throws, and leave every signature field unset. The other two copy the number, timestamps,
 * signature counter, signature and QR code returned by a TSS device, together with that device's
 * encoding, log time format, algorithm and public key. The two failure factories always draw a
 * random UUID as record id, and the other two draw one only when none is given.
 */
package com.melreria.melreria.tse_transaction.model

import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.model.data.TseTransactionProcessType
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.tse_service.epson_service.TseDeviceAvailability
import com.melreria.melreria.tse.util.TransactionToTseTransaction

import java.util.UUID

/**
 * Only the record id, cash period id, cash register id and module id are required; the transaction
 * type defaults to FINISHED and every other field to null, matching the nullable table columns.
 */
class TseTransaction(
    val tseTransactionId: String,
    val cashPeriodId: String,
    val cashRegisterId: String,
    val tssModuleId: Long,
    val transactionId: String? = null,
    val tssTransactionNumber: Long? = null,
    val tssStartTransactionLogTime: Long? = null,
    val tssFinishTransactionLogTime: Long? = null,
    val tssFinishTransactionProcessType: TseTransactionProcessType? = null,
    val tssFinishTransactionSignatureCounter: Long? = null,
    val tssFinishTransactionSignature: String? = null,
    val tssErrorDescription: String? = null,
    val tssProcessDataEncoding: String? = null,
    val tssQrCode: String? = null,
    val tssProcessData: String? = null,
    val tssLogTimeFormat: String? = null,
    val tssSignatureAlgorithm: String? = null,
    val tssPublicKey: String? = null,
    val tssTransactionType: TseTransactionType = TseTransactionType.FINISHED,
) : TseTransactionMeta() {
    companion object {
        /**
         * Builds a record for a sale whose TSE step failed: the given error text is kept, no
         * signature data is set, and the encoded sale is stored only if encoding succeeds.
         */
        fun failedTransaction(
            cashRegisterId: String,
            tseDevice: TssDevice?,
            transaction: Transaction,
            tseTransactionType: TseTransactionType,
            errorDescription: String
        ): TseTransaction {
            val tseProcessData = try {

                // The conversion gets true as its cancel flag only for the CANCELLED type.
                val isCancelled = tseTransactionType == TseTransactionType.CANCELLED
                TransactionToTseTransaction.toTseTransaction(transaction, isCancelled).toEncodedData()
            } catch (e: Exception) {
                // Any exception during conversion or encoding is swallowed so the failure record
                // can still be built, just without process data.
                null
            }
            return TseTransaction(
                cashPeriodId = transaction.cashPeriodId ?: "",
                tseTransactionId = UUID.randomUUID().toString(),
                cashRegisterId = cashRegisterId,
                transactionId = transaction.transactionId,
                tssErrorDescription = errorDescription,
                tssProcessData = tseProcessData,
                tssTransactionType = tseTransactionType,
                tssModuleId = if (tseDevice == null) -3L else tseDevice.id!!
            )
        }

        /**
         * Works like failedTransaction, but the error text and, when no device is given, the
         * module id come from the availability result.
         */
        fun noTseDeviceAvailable(
            cashRegisterId: String,
            tseDevice: TssDevice?,
            transaction: Transaction,
            tseTransactionType: TseTransactionType,
            deviceAvailability: TseDeviceAvailability
        ): TseTransaction {
            val tseProcessData = try {

                val isCancelled = tseTransactionType == TseTransactionType.CANCELLED
                TransactionToTseTransaction.toTseTransaction(transaction, isCancelled).toEncodedData()
            } catch (e: Exception) {
                null
            }
            return TseTransaction(
                tseTransactionId = UUID.randomUUID().toString(),
                cashPeriodId = transaction.cashPeriodId!!,
                cashRegisterId = cashRegisterId,
                transactionId = transaction.transactionId,
                tssErrorDescription = deviceAvailability.errorString(),
                tssProcessData = tseProcessData,
                tssTransactionType = tseTransactionType,
                tssModuleId = if (tseDevice == null) deviceAvailability.errorTseModuleId() ?: -3L else tseDevice.id!!
            )
        }

        /**
         * Builds a signed record for an aborted TSE transaction; it has no sale id, and its
         * process data is the printer library's aborted-transaction payload rather than an encoded
         * sale.
         */
        fun cancelledTransaction(
            cashRegisterId: String,
            cashPeriodId: String,
            tseDevice: TssDevice,
            tseTransactionId: String?,
            tseTransactionNumber: Long?,
            tseStartTimeInMs: Long?,
            tseFinishTimeInMs: Long?,
            tseSignatureCounter: Long?,
            tseSignature: String?,
            tseQrCode: String?,
        ) = TseTransaction(
            tseTransactionId = tseTransactionId ?: UUID.randomUUID().toString(),
            tssModuleId = tseDevice.id!!,
            tssTransactionNumber = tseTransactionNumber,
            tssStartTransactionLogTime = tseStartTimeInMs,
            tssFinishTransactionLogTime = tseFinishTimeInMs,
            tssFinishTransactionProcessType = TseTransactionProcessType.KASSENBELEG,
            tssFinishTransactionSignatureCounter = tseSignatureCounter,
            tssFinishTransactionSignature = tseSignature,
            tssErrorDescription = null,
            tssProcessDataEncoding = tseDevice.processDataEncoding,
            tssQrCode = tseQrCode,
            tssProcessData = com.melreria.epsonprinter.tse.api.input_data.TseTransaction.abortedTransaction().toEncodedData(),
            tssLogTimeFormat = tseDevice.logTimeFormat,
            tssSignatureAlgorithm = tseDevice.signatureAlgorithm,
            tssPublicKey = tseDevice.publicKey,
            tssTransactionType = TseTransactionType.CANCELLED,
            cashRegisterId = cashRegisterId,
            cashPeriodId = cashPeriodId,
            transactionId = null,
        )

        /**
         * Builds the record for a sale the device signed, linking it by transactionId and storing
         * the caller's process data unchanged.
         */
        fun finishedTransaction(
            transactionId: String,
            cashRegisterId: String,
            cashPeriodId: String,
            tseDevice: TssDevice,
            tseTransactionId: String?,
            tseTransactionNumber: Long?,
            tseStartTimeInMs: Long?,
            tseFinishTimeInMs: Long?,
            tseSignatureCounter: Long?,
            tseSignature: String?,
            processData: String?,
            tseQrCode: String?,
        ) = TseTransaction(
            tseTransactionId = tseTransactionId ?: UUID.randomUUID().toString(),
            tssModuleId = tseDevice.id!!,
            tssTransactionNumber = tseTransactionNumber,
            tssStartTransactionLogTime = tseStartTimeInMs,
            tssFinishTransactionLogTime = tseFinishTimeInMs,
            tssFinishTransactionProcessType = TseTransactionProcessType.KASSENBELEG,
            tssFinishTransactionSignatureCounter = tseSignatureCounter,
            tssFinishTransactionSignature = tseSignature,
            tssErrorDescription = null,
            tssProcessDataEncoding = tseDevice.processDataEncoding,
            tssQrCode = tseQrCode,
            tssProcessData = processData,
            tssLogTimeFormat = tseDevice.logTimeFormat,
            tssSignatureAlgorithm = tseDevice.signatureAlgorithm,
            tssPublicKey = tseDevice.publicKey,
            tssTransactionType = TseTransactionType.FINISHED,
            cashRegisterId = cashRegisterId,
            cashPeriodId = cashPeriodId,
            transactionId = transactionId,
            )

    }
}
