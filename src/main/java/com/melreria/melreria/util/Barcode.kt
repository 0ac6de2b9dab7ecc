/*
 * Turns transaction and voucher IDs into barcode text and decodes scanned text back into an ID or
 * raw value with a BarcodeType. When the tenant and a numeric key are known, an ID becomes a short
 * "T-" or "V-" string holding packed tenant, register, receipt or voucher numbers in Base58.
 * Otherwise the UUID is written as Base64 of its big-integer bytes. Decoding tries the known
 * formats in a fixed order. Hashed forms are resolved back to IDs through the cash register,
 * transaction and voucher repositories, so they only decode where the tenant matches and local
 * records exist.
 */
package com.melreria.melreria.util

import android.util.Base64
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository
import com.melreria.melreria.customer.model.LoyaltyCardBarCodeValidator
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.transaction.TransactionIdUtils
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.voucher.VoucherRepository
import java.math.BigInteger
import java.nio.ByteBuffer
import java.util.Collections

/**
 * Decoded result; value holds an ID, receipt number or card code depending on type.
 */
class Barcode(val value: String, val type: BarcodeType) {

    companion object {
        @JvmStatic
        fun encodeVoucherId(voucherId: String, voucherNumber: Int?): String {
            // tenantId!! throws if the application state has no tenant, and toInt throws if it is
            // not numeric.
            return if (voucherNumber == null) encodeUuid(voucherId)
            else generateHashedVoucherBarcodeContent(ApplicationState.getStaticApplicationState().tenantId!!.toInt(), voucherNumber)
        }

        @JvmStatic
        fun decodeVoucherBarcode(barcode: String): String? {
            // An unresolved "V-" value falls through to the other formats instead of returning
            // null at once.
            if (isHashedVoucherBarcode(barcode)) {
                val voucherId: String? = getVoucherIdFromHashedValue(barcode)
                if (voucherId != null) return voucherId
            }

            if (isOldEncodedGuid(barcode)) return TransactionIdUtils.ascii85DecodeUuid(barcode)

            return decodeUuidBarcode(barcode)
        }

        @JvmStatic
        fun encodeTransactionId(transactionId: String, cashRegisterId: String, receiptNumber: Long): String {
            val cashRegisterEntry = CashRegisterRepository.getById(cashRegisterId)
            // An unknown register ID or a register without a number falls back to the UUID form.
            if (cashRegisterEntry?.cashRegisterNumber != null) {
                return generateHashedTransactionBarcodeContent(
                    ApplicationState.getStaticApplicationState().tenantId!!.toInt(),
                    cashRegisterEntry.cashRegisterNumber!!,
                    receiptNumber
                )
            }

            return encodeUuid(transactionId)
        }

        fun encodeUuid(uuid: String): String {
            // Example: 00000000-0000-0000-0000-000000000001 becomes BigInteger 1, bytes [0x01],
            // text "AQ". Leading zero digits vanish here and are restored by padding in
            // decodeUuidBarcode. A UUID with its top bit set gains a leading zero sign byte.
            val cleanUuid = uuid.replace("-", "").trim()
            val bytes = BigInteger(cleanUuid, 16).toByteArray()
            return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP)
        }

        @JvmStatic
        fun decodeBarcode(barcode: String): Barcode? {
            if (isHashedTransactionBarcode(barcode)) {
                val transactionId = getTransactionIdFromHashedValue(barcode)
                if (transactionId != null) return Barcode(transactionId, BarcodeType.UUID)
            }

            if (isHashedVoucherBarcode(barcode)) {
                val voucherId = getVoucherIdFromHashedValue(barcode)
                if (voucherId != null) return Barcode(voucherId, BarcodeType.UUID)
            }

            // Example: "42" returns value "42" with type RECEIPT_NUMBER.
            if (isOldReceiptNumber(barcode)) return Barcode(barcode, BarcodeType.RECEIPT_NUMBER)

            if (isLoyaltyCardBarcode(barcode)) return Barcode(decodeLoyaltyCardBarcode(barcode), BarcodeType.LOYALTY_CARD)

            if (isOldEncodedGuid(barcode)) return Barcode(TransactionIdUtils.ascii85DecodeUuid(barcode), BarcodeType.UUID)

            val uuid = decodeUuidBarcode(barcode)
            return if (uuid == null) null else Barcode(uuid, BarcodeType.UUID)
        }

        internal fun decodeUuidBarcode(barcode: String): String? {
            try {
                // Invalid Base64 throws here and is turned into null by the catch.
                val bytes = Base64.decode(barcode, Base64.NO_PADDING)
                val number = BigInteger(bytes)
                val hexRaw = StringBuilder(number.toString(16))
                // More than 32 hex digits is more than 128 bits, so the value cannot be a UUID.
                if (hexRaw.length > 32) return null

                // Left-pads to 32 digits: "1" becomes 31 zeros and "1", formatted as
                // 00000000-0000-0000-0000-000000000001.
                hexRaw.insert(0, Collections.nCopies(32 - hexRaw.length, "0").joinToString(""))
                return hexRaw.substring(0, 8) + "-" +
                        hexRaw.substring(8, 12) + "-" +
                        hexRaw.substring(12, 16) + "-" +
                        hexRaw.substring(16, 20) + "-" +
                        hexRaw.substring(20)
            } catch (ex: Exception) {
                return null
            }
        }

        internal fun generateHashedTransactionBarcodeContent(tenantId: Int, cashRegisterNumber: Long, receiptNumber: Long): String {
            return "T-${encodeTransactionBarcodeToBase58(tenantId, cashRegisterNumber, receiptNumber)}"
        }

        internal fun generateHashedVoucherBarcodeContent(tenantId: Int, voucherNumber: Int): String {
            return "V-${encodeVoucherBarcodeToBase58(tenantId, voucherNumber)}"
        }

        internal fun encodeVoucherBarcodeToBase58(tenantId: Int, voucherNumber: Int): String {
            // Layout is 3 tenant bytes, then the voucher number as 4 big-endian bytes. Only the
            // low 24 bits of tenantId are kept.
            val buffer = ByteBuffer.allocate(7)
            // Example: tenantId 70000 is 0x011170, giving bytes 0x01, 0x11, 0x70.
            val tenantBytes: ByteArray = byteArrayOf((tenantId shr 16).toByte(), (tenantId shr 8).toByte(), tenantId.toByte())
            for (tenantByte in tenantBytes) {
                buffer.put(tenantByte)
            }
            buffer.putInt(voucherNumber)
            return Base58.base58Encode(buffer.array())
        }

        internal fun encodeTransactionBarcodeToBase58(tenantId: Int, cashRegisterNumber: Long, receiptNumber: Long): String {
            // Layout is 3 tenant bytes, a 2-byte register number and a 4-byte receipt number,
            // big-endian. The register number keeps only its low 16 bits and the receipt number
            // its low 32 bits.
            val buffer = ByteBuffer.allocate(9)
            val tenantBytes: ByteArray = byteArrayOf((tenantId shr 16).toByte(), (tenantId shr 8).toByte(), tenantId.toByte())
            for (tenantByte in tenantBytes) {
                buffer.put(tenantByte)
            }
            buffer.putShort(cashRegisterNumber.toInt().toShort())
            buffer.putInt(receiptNumber.toInt())
            return Base58.base58Encode(buffer.array())
        }

        internal fun decodeVoucherBarcodeFromBase58(encoded: String): Base58VoucherBarcodeValue {
            try {
                val bytes = Base58.base58Decode(encoded)
                // Any failure, including a wrong length, is rethrown as IllegalArgumentException
                // with the cause attached.
                if (bytes.size != 7) {
                    throw IllegalArgumentException("expected 7 bytes, got ${bytes.size}")
                }
                val buffer = ByteBuffer.wrap(bytes)
                // Masking with 0xFF turns signed bytes into 0..255 before shifting. Bytes 0x01,
                // 0x11, 0x70 rebuild 70000.
                val tenantId =
                    ((buffer.get().toInt() and 0xFF) shl 16) or
                            ((buffer.get().toInt() and 0xFF) shl 8) or
                            (buffer.get().toInt() and 0xFF)
                val voucherNumber = buffer.int
                return Base58VoucherBarcodeValue(tenantId, voucherNumber)
            } catch (e: Exception) {
                throw IllegalArgumentException("Invalid Base58 encoded barcode: ${e.message}", e)
            }
        }

        internal fun decodeTransactionBarcodeFromBase58(encoded: String): Base58ReceiptBarcodeValue {
            try {
                val bytes = Base58.base58Decode(encoded)
                if (bytes.size != 9) {
                    throw IllegalArgumentException("Invalid Base58 encoded barcode: expected 9 bytes, got ${bytes.size}")
                }

                val buffer = ByteBuffer.wrap(bytes)
                val tenantId =
                    ((buffer.get().toInt() and 0xFF) shl 16) or
                            ((buffer.get().toInt() and 0xFF) shl 8) or
                            (buffer.get().toInt() and 0xFF)
                // getShort is signed, so the register number comes back in the range
                // -32768..32767.
                val cashRegisterNumber = buffer.short.toLong()
                val receiptNumber = buffer.int.toLong()

                return Base58ReceiptBarcodeValue(tenantId, cashRegisterNumber, receiptNumber)
            } catch (e: Exception) {
                throw IllegalArgumentException("Invalid Base58 encoded barcode: ${e.message}", e)
            }
        }

        internal fun isHashedTransactionBarcode(barcode: String) = barcode.startsWith("T-")

        internal fun isHashedVoucherBarcode(barcode: String) = barcode.startsWith("V-")

        internal fun getTransactionIdFromHashedValue(barcode: String): String? {
            try {
                // substring(2) drops the "T-" prefix. A different tenant, an unknown register
                // number or no matching transaction gives null. Exceptions are logged and also
                // give null.
                val value = decodeTransactionBarcodeFromBase58(barcode.substring(2))
                if (value.tenantId.toString() != ApplicationState.getStaticApplicationState().tenantId) return null
                val cashRegister = CashRegisterRepository.getByNumber(value.cashRegisterNumber) ?: return null
                return TransactionRepository.getIdByCashRegisterAndReceiptNumber(cashRegister.cashRegisterId, value.receiptNumber)
            } catch (e: Exception) {
                LogglyLogger().write(ApplicationState.getStaticApplicationState(), LogTag.HashedBarcode, "Error while retrieving transaction id from hashed barcode value", e)
                return null
            }
        }

        internal fun getVoucherIdFromHashedValue(barcode: String): String? {
            try {
                val value = decodeVoucherBarcodeFromBase58(barcode.substring(2))
                if (value.tenantId.toString() != ApplicationState.getStaticApplicationState().tenantId) return null
                // Vouchers are looked up by the number's decimal string, e.g. 15 as "15".
                val voucher = VoucherRepository.getVoucherByVoucherNumber(value.voucherNumber.toString()) ?: return null
                return voucher.voucherId
            } catch (e: Exception) {
                LogglyLogger().write(ApplicationState.getStaticApplicationState(), LogTag.HashedBarcode, "Error while retrieving voucher id from hashed barcode value", e)
                return null
            }
        }

        @JvmStatic
        fun decodeLoyaltyCardBarcode(barcode: String): String {
            return barcode
        }

        internal fun isLoyaltyCardBarcode(barcode: String): Boolean = LoyaltyCardBarCodeValidator().isValid(barcode)

        @JvmStatic
        fun decodeVariantBarcode(barcode: String): String {
            return barcode
        }

        private fun isEncodedVariantGtin(barcode: String): Boolean = barcode.matches("^[a-zA-Z0-9]{24}$".toRegex())

        private fun isOldVariantUPCA(barcode: String): Boolean = barcode.matches("^[0-9]{12}$".toRegex())

        /**
         * True if any of these punctuation characters appears. None of them is in the standard
         * Base64 alphabet, so these strings never reach the Base64 decode.
         */
        internal fun isOldEncodedGuid(barcode: String) = barcode.contains("[!#$%&()*;<=>?@^_`{|}~]+".toRegex())

        /**
         * Exactly one to three digits, e.g. "7" or "123"; "1234" falls through to the later
         * checks.
         */
        internal fun isOldReceiptNumber(barcode: String) = barcode.matches("^[0-9]{1,3}$".toRegex())
    }
}
