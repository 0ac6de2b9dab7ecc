/*
 * Builds a refund message that carries the BCD-encoded amount after a fixed four-byte prefix.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.Bcd
import de.rennetro.zvtintegration.util.toUnsignedByte
import java.math.BigDecimal

class Refund(amount: BigDecimal) : Command()
{
    /**
     * The amount is scaled to cents and truncated by toInt, so 12.345 becomes 1234.
     */
    private val bcdEncodedAmount = Bcd.decimalToBcd(amount.multiply(BigDecimal(100)).toInt(), 6)

    override fun toApdu(): Apdu
    {
        val tlvContainer = byteArrayOf(0x06, 0x31)
        val payload = byteArrayOf(0x00, 0x00, 0x00, 0x04) + bcdEncodedAmount
        // The length 10 is the four fixed bytes plus the BCD width of 6.
        return Apdu(tlvContainer, 10, payload)
    }

    override fun toString(): String
    {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Refund command: $bytesAsHex"
    }
}
