package de.rennetro.zvtintegration.communication.zvt

import de.rennetro.zvtintegration.util.toUnsignedByte
import java.io.Serializable

/**
 * One ZVT APDU: control field (CLASS, INSTR), length and data. A length of 255 or more is written
 * as 0xFF followed by two little-endian length bytes.
 */
class Apdu @JvmOverloads constructor(
    val beginningBytes: ByteArray,
    val length: Int = 0,
    val data: ByteArray = byteArrayOf()
) : Serializable {

    fun bytes(): ByteArray {
        val lengthBytes = if (length < 0xFF) {
            byteArrayOf(length.toByte())
        } else {
            byteArrayOf(0xFF.toByte(), (length and 0xFF).toByte(), (length shr 8 and 0xFF).toByte())
        }
        return beginningBytes + lengthBytes + data
    }

    override fun equals(other: Any?): Boolean {
        return other is Apdu && bytes().contentEquals(other.bytes())
    }

    override fun hashCode(): Int = bytes().contentHashCode()

    override fun toString(): String {
        return "Apdu: ${bytes().map { it.toUnsignedByte().toString(16).padStart(2, '0') }}"
    }
}
