/*
 * Builds the fixed two-byte positive acknowledgement. Equality inherited from Command compares
 * only what toApdu returns, never emptyApdu.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

/**
 * Represents a positive acknowladge command.
 */
class Acknowledge : Command() {

    fun emptyApdu(): Apdu {
        return Apdu(byteArrayOf(), 0)
    }

    override fun toApdu(): Apdu {
        return Apdu(byteArrayOf(0x80.toByte(), 0x00))
    }

    override fun toString(): String {
        val bytes = toApdu().bytes()
        // Bytes are printed in base 16 without zero padding, so 0x00 shows as 0 and 0x80 as 80.
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Acknowledge command: $bytesAsHex"
    }
}
