/*
 * Converts non-negative integers to packed BCD and reads BCD bytes back as a number or as digit
 * text. Both readers take each byte's high nibble before its low one and share digit, which
 * rejects any nibble above 9 with a BcdException.
 */
package de.rennetro.zvtintegration.util

import de.rennetro.zvtintegration.exceptions.bcd.BcdException

/**
 * Packed BCD: two decimal digits per byte, most significant first, e.g. 1234 in 3 bytes is
 * 00 12 34.
 */
object Bcd {

    @JvmStatic
    @Throws(BcdException::class)
    fun decimalToBcd(num: Int, size: Int): ByteArray {
        return try {
            require(num >= 0) { "Negative number" }
            // padStart never shortens, so a number with too many digits stays longer and fails the
            // next check; for example, 12345 in 2 bytes gives "12345", 5 characters against 4.
            val digits = num.toString().padStart(size * 2, '0')
            require(digits.length == size * 2) { "$num does not fit into $size bytes" }
            // Byte i packs digit 2i as its high nibble and digit 2i+1 as its low nibble, so
            // "001234" becomes 0x00, 0x12, 0x34.
            ByteArray(size) { i ->
                (((digits[2 * i] - '0') shl 4) or (digits[2 * i + 1] - '0')).toByte()
            }
        } catch (e: Exception) {
            // Failed require checks land here too and are rethrown with num and size attached.
            throw BcdException("Error while encoding BCD", e, num, size, null, null)
        }
    }

    @JvmStatic
    @Throws(BcdException::class)
    fun bcdToDecimal(bcds: ByteArray): Long {
        var value = 0L
        for (bcd in bcds) {
            // Each byte adds two decimal places: for 12 34, value goes 0 → 12 → 1234.
            value = value * 100 + digit(bcd, bcd.toUnsignedByte() shr 4, bcds) * 10 +
                    digit(bcd, bcd.toUnsignedByte() and 0x0F, bcds)
        }
        return value
    }

    /**
     * Digits as text; filler nibbles 0xF are left out and masked digits 0xE become '*'.
     */
    @JvmStatic
    @Throws(BcdException::class)
    fun bcdToString(bcds: ByteArray): String {
        val builder = StringBuilder()
        for (bcd in bcds) {
            for (nibble in intArrayOf(bcd.toUnsignedByte() shr 4, bcd.toUnsignedByte() and 0x0F)) {
                when (nibble) {
                    0x0F -> Unit
                    0x0E -> builder.append('*')
                    else -> builder.append(digit(bcd, nibble, bcds))
                }
            }
        }
        return builder.toString()
    }

    private fun digit(bcd: Byte, nibble: Int, bcds: ByteArray): Int {
        // Nibbles 0xA to 0xF are not decimal digits.
        if (nibble > 9) {
            throw BcdException("Invalid BCD digit", IllegalArgumentException("Nibble $nibble"), null, null, bcds, bcd)
        }
        return nibble
    }
}
