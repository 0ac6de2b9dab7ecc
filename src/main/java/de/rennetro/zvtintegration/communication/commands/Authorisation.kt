package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.Bcd
import de.rennetro.zvtintegration.util.toUnsignedByte
import java.math.BigDecimal

/**
 * Represents an authorisation command used for payments.
 *
 * @param amount The amount of money which is charged to the customer.
 */
class Authorisation(amount: BigDecimal) : Command() {

    private val bcdEncodedAmount = Bcd.decimalToBcd(amount.multiply(BigDecimal(100)).toInt(), 6)

    override fun toApdu() : Apdu {
        val tlvContainer = byteArrayOf(0x06, 0x01)
        val payload = byteArrayOf(0x04) + bcdEncodedAmount
        return Apdu(tlvContainer, 7, payload)
    }

    override fun toString(): String {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Authorisation command: $bytesAsHex"
    }
}
