package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

class EndOfDay : Command() {

    /**
     * Construct command (06 50) with the password 00 00 00
     * @return Apdu
     */
    override fun toApdu(): Apdu =
        Apdu(beginningBytes = byteArrayOf(0x06, 0x50), length = 0x03, data = byteArrayOf(0x00, 0x00, 0x00))

    override fun toString(): String {
        return "End of day command: ${toApdu().bytes().map { it.toUnsignedByte().toString(16) }}"
    }
}
