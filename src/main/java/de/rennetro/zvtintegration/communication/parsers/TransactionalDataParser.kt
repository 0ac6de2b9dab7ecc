/*
 * Decodes the data of an APDU into a TransactionalData by walking a chain of fields, each starting
 * with a one-byte bitmap tag. The data starts with one skipped byte and then a status byte, and
 * fields begin at index 2. On each pass the loop reads the tag at rest[0] and decodes the fields
 * it knows. It then works out the content length from the fixed-length table, an LLVAR or LLLVAR
 * prefix, or a BER-TLV header, and drops the tag plus its content. Parsing ends at the
 * GELDKARTE_PAYMENT tag or at the end of the data, and any unknown tag aborts it. Failures come
 * out as ApduParsingException.
 */
package de.rennetro.zvtintegration.communication.parsers

import de.rennetro.zvtintegration.communication.responses.TransactionalData
import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.exceptions.ApduParsingException
import de.rennetro.zvtintegration.util.Bcd
import de.rennetro.zvtintegration.util.parseBerTlvLength
import de.rennetro.zvtintegration.util.parseLllvar
import de.rennetro.zvtintegration.util.parseLlvar
import de.rennetro.zvtintegration.util.toUnsignedByte
import java.math.BigDecimal

/**
 * Tags are compared with a signed Byte, so values above 0x7F, such as 0x87, become negative Bytes
 * through toByte.
 */
private const val AMOUNT: Byte = 0x04.toByte()
private const val RECEIPT_NUMBER: Byte = 0x87.toByte()
private const val TRACE: Byte = 0x0B.toByte()

private const val AID_PAR: Byte = 0xBA.toByte()
private const val AID: Byte = 0x3B.toByte()
private const val ADDITIONAL_DATA: Byte = 0x06.toByte()
private const val ADDITIONAL_TEXT: Byte = 0x3C.toByte()
private const val BLOCKED_GOODS: Byte = 0x4C.toByte()

private const val ORIGINAL_TRACE: Byte = 0x37.toByte()
private const val CARD_TYPE: Byte = 0x8A.toByte()
private const val CARD_TYPE_ID: Byte = 0x8C.toByte()
private const val CARD_NAME: Byte = 0x8B.toByte()
private const val TURN_OVER_NUMBER: Byte = 0x88.toByte()
private const val DATE: Byte = 0x0D.toByte()
private const val EXPIRY_DATE: Byte = 0x0E.toByte()
private const val CURRENCY: Byte = 0x49.toByte()
private const val SEQ_NO: Byte = 0x17.toByte()
private const val PAYMENT_TYPE: Byte = 0x19.toByte()
private const val RESULT_CODE_AS: Byte = 0xA0.toByte()
private const val VU_NUMBER: Byte = 0x2A.toByte()
private const val EF_ID: Byte = 0x22.toByte()
private const val TERMINAL_ID: Byte = 0x29.toByte()
private const val TIME: Byte = 0x0C.toByte()
private const val INDIVIDUAL_TOTALS: Byte = 0x60.toByte()
private const val BMP: Byte = 0x9A.toByte()
/**
 * Shares its value with BMP, and the parse loop stops as soon as it reaches this tag.
 */
private const val GELDKARTE_PAYMENT: Byte = 0x9A.toByte()


/**
 * Its only state is the immutable length table, so one instance can parse any number of APDUs.
 */
class TransactionalDataParser {

    // Fixed content lengths (in bytes) of the known bitmaps
    private val bitmapNumberToByteLengthMap: Map<Byte, Int> = mapOf(
        AMOUNT to 6,
        TRACE to 3,
        ORIGINAL_TRACE to 3,
        TIME to 3,
        DATE to 2,
        EXPIRY_DATE to 2,
        SEQ_NO to 2,
        PAYMENT_TYPE to 1,
        TERMINAL_ID to 4,
        AID to 8,
        CURRENCY to 2,
        RECEIPT_NUMBER to 2,
        CARD_TYPE to 1,
        CARD_TYPE_ID to 1,
        AID_PAR to 5,
        VU_NUMBER to 15,
        RESULT_CODE_AS to 1,
        TURN_OVER_NUMBER to 3
    )

    // Any Exception thrown while parsing is rethrown as an ApduParsingException that carries the
    // Apdu.
    fun parseTransactionalData(apdu: Apdu): TransactionalData =
        try {
            parseTransactionalData(apdu.data.toList())
        } catch (e: KotlinNullPointerException) {
            throw ApduParsingException("Apdu doesn't contain amount or trace or receipt number", e, apdu, null)
        } catch (e: Exception) {
            throw ApduParsingException("Error while parsing transactional data", e, apdu, null)
        }

    @Suppress("CyclomaticComplexMethod")
    private fun parseTransactionalData(byteArray: List<Byte>): TransactionalData {
        return try {
            // Fields start after the two header bytes, so data shorter than three bytes fails at
            // rest[0] and is wrapped below.
            var rest = byteArray.drop(2)
            var currentBitmap = rest[0]
            // Byte 1 is the status, and byte 0 is never read.
            val status = byteArray[1]
            var receiptNumber: Long? = null
            var amount: Long? = null
            var trace: Long? = null
            var terminalId: String? = null
            var cardName: String? = null
            var ef: String? = null
            var cardType: Int? = null
            var aid: String? = null
            // Fields that come after a GELDKARTE_PAYMENT tag are not examined.
            while (currentBitmap != GELDKARTE_PAYMENT) {
                if (currentBitmap == AMOUNT) {
                    // Content always starts at rest[1], just after the tag byte, and here it is 6
                    // BCD bytes.
                    val data = takeSubList(rest, 1, bitmapNumberToByteLengthMap.getValue(AMOUNT))
                    amount = Bcd.bcdToDecimal(data)
                } else if (currentBitmap == TRACE) {
                    val data = takeSubList(rest, 1, bitmapNumberToByteLengthMap.getValue(TRACE))
                    trace = Bcd.bcdToDecimal(data)
                } else if (currentBitmap == RECEIPT_NUMBER) {
                    val data = takeSubList(rest, 1, bitmapNumberToByteLengthMap.getValue(RECEIPT_NUMBER))
                    receiptNumber = Bcd.bcdToDecimal(data)
                } else if (currentBitmap == TERMINAL_ID) {
                    val data = takeSubList(rest, 1, bitmapNumberToByteLengthMap.getValue(TERMINAL_ID))
                    terminalId = Bcd.bcdToDecimal(data).toString()
                } else if (currentBitmap == CARD_NAME) {
                    // The two bytes after the tag give the length, and the characters start at
                    // rest[3].
                    val length = parseLlvar(rest[1], rest[2])
                    val name = rest.drop(3).take(length)
                    // Bytes are signed, so the filter drops zero bytes and also every byte of 0x80
                    // or above.
                    cardName = name
                        .filter { it > 0x00 }
                        .map { it.toInt().toChar() }
                        .joinToString("")
                } else if (currentBitmap == EF_ID) {
                    // The length is read as an LLVAR, and the BCD content is cut to 9 bytes when
                    // the length is exactly 9, otherwise to at most 8 bytes.
                    val length = parseLlvar(rest[1], rest[2])
                    val data = rest.drop(3).take(length)
                    ef = Bcd.bcdToString(
                        if (length == 9) data.take(9).toByteArray() else data.take(8).toByteArray()
                    )
                    // Keep only the last four digits, padded with '*' if shorter
                    ef = if (ef.length < 4)
                        // For example, "123" becomes "*123", while "1234567890" becomes "7890".
                        ef.padStart(4, '*')
                    else
                        ef.takeLast(4)
                } else if (currentBitmap == CARD_TYPE) {
                    // A single byte is read, sign-extended to a range of -128..127, and stays null
                    // if the data ends right after the tag.
                    cardType = rest.getOrNull(1)?.toInt()
                } else if (currentBitmap == AID) {
                    val data = takeSubList(rest, 1, bitmapNumberToByteLengthMap.getValue(AID))
                    // Each of the 8 bytes becomes two uppercase hex digits, for example 0x0A gives
                    // "0A", so a complete AID has 16 characters.
                    aid = data.joinToString("") {
                        it.toUnsignedByte().toString(16).padStart(2, '0')
                    }.uppercase()
                }

                // Length of the current bitmap's content (without the bitmap byte itself)
                val contentLength = if (bitmapNumberToByteLengthMap.containsKey(currentBitmap)) {
                    // Fixed-size fields take their length from the table, so an AMOUNT of 6 makes
                    // the drop below remove 7 bytes.
                    bitmapNumberToByteLengthMap.getValue(currentBitmap)
                } else if (currentBitmap == EF_ID || currentBitmap == BLOCKED_GOODS || currentBitmap == CARD_NAME) {
                    // An LLVAR field spans two prefix bytes plus its data, so a length of 5 gives
                    // 7 here and 8 bytes dropped.
                    parseLlvar(rest[1], rest[2]) + 2
                } else if (currentBitmap == BMP || currentBitmap == ADDITIONAL_TEXT || currentBitmap == INDIVIDUAL_TOTALS) {
                    // The same rule applies with three length-prefix bytes.
                    parseLllvar(rest[1], rest[2], rest[3]) + 3
                } else {
                    if (currentBitmap == ADDITIONAL_DATA) {
                        // The BER-TLV length is read starting at rest[1], and its header size plus
                        // content length together cover everything after the tag.
                        val parameters = parseBerTlvLength(rest, 1)
                        parameters.headerSize + parameters.contentLength
                    } else {
                        // Any other tag stops the whole parse, because its length cannot be known.
                        throw IllegalArgumentException(
                            "Unknown bitmap: ${
                                currentBitmap.toUnsignedByte().toString(16)
                            }"
                        )
                    }
                }
                // Removes the tag byte and its content so that rest[0] is the next tag.
                rest = rest.drop(contentLength + 1)

                // Running out of data ends the loop normally with the values gathered so far.
                if (rest.isEmpty())
                    break
                else
                    currentBitmap = rest[0]
            }
            // Fields that never appeared stay null. The amount is given in cents, so it is built
            // with a scale of 2.
            TransactionalData(
                amount = amount?.let { BigDecimal.valueOf(it, 2) },
                trace = trace?.toInt(),
                receiptNumber = receiptNumber?.toInt(),
                status = status,
                terminalId = terminalId,
                cardName = cardName,
                ef = ef,
                cardType = cardType,
                aid = aid
            )
        } catch (e: Exception) {
            // Here the raw byte list is attached instead of the Apdu.
            throw ApduParsingException("Error while parsing transactional data", e, null, byteArray)
        }
    }

    // If the list is shorter than from + count, take returns fewer bytes rather than throwing.
    private fun takeSubList(list: List<Byte>, from: Int, count: Int) =
        list.drop(from).take(count).toByteArray()
}
