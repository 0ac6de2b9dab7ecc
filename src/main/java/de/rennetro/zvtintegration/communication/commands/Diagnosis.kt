/*
 * Builds a fixed diagnosis message from a two-byte header, a length of 1 and a single payload
 * byte, so a longer payload also needs that length raised.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

class Diagnosis : Command()
{
    override fun toApdu(): Apdu
    {
        return Apdu(byteArrayOf(0x06, 0x70), 1, byteArrayOf(0x1B))
    }

    override fun toString(): String
    {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Diagnosis command: $bytesAsHex"
    }
}
