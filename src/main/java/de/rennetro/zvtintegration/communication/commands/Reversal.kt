/*
 * Builds a reversal message that carries a receipt number. Its toString labels it as a void
 * command.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.Bcd
import de.rennetro.zvtintegration.util.toUnsignedByte

class Reversal(private val receiptNumber: Int) : Command()
{
    override fun toApdu(): Apdu
    {
        val tlvContainer = byteArrayOf(0x06, 0x30)
        // The receipt number is BCD-encoded with width 2 after four fixed bytes, so the length 6
        // holds only while that encoding stays two bytes.
        val payload = byteArrayOf(0x00, 0x00, 0x00, 0x87.toByte()) + Bcd.decimalToBcd(receiptNumber, 2)
        return Apdu(tlvContainer, 6, payload)
    }

    override fun toString(): String
    {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Void command: $bytesAsHex"
    }
}
