/*
 * Builds the fixed log-off message, passing only a two-byte header to Apdu with no length or
 * payload. toString renders those bytes in unpadded hexadecimal.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

/**
 * Represents a command to disconnect client from PT.
 */
class LogOff : Command() {

    override fun toApdu(): Apdu {
        return Apdu(byteArrayOf(0x06, 0x02))
    }

    override fun toString(): String {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "LogOff command: $bytesAsHex"
    }
}
