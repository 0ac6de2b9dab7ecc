package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

/**
 * Two-byte command with no length or data; equality with other commands compares these bytes.
 */
class Acknowledge : Command() {

    /**
     * Get the APDU for the acknowledge command (0x80 0x00)
     * @return ApDU
     */
    override fun toApdu(): Apdu = Apdu(beginningBytes = byteArrayOf(0x80.toByte(), 0x00))

    override fun toString(): String {
        return "Acknowledge command: ${toApdu().bytes().map { it.toUnsignedByte().toString(16) }}"
    }
}
