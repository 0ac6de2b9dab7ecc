/*
 * Builds the 06 31 refund request. The amount is stored as BCD cents, just as for Authorisation.
 */
package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.Bcd
import de.rennetro.zvtintegration.util.toUnsignedByte
import java.math.BigDecimal

class Refund(amount: BigDecimal) : Command() {

    /**
     * For example, 5.00 becomes 500 cents, which is passed to Bcd.decimalToBcd with width 6.
     */
    private val bcdEncodedAmount: ByteArray = Bcd.decimalToBcd(amount.multiply(BigDecimal(100)).toInt(), 6)

    /**
     * Construct command (06 31)
     * @return Apdu
     */
    override fun toApdu(): Apdu {
        val beginningBytes = byteArrayOf(0x06, 0x31)
        val commandData = byteArrayOf(0x00, 0x00, 0x00, 0x04, *bcdEncodedAmount)
        // 0x0a equals the four leading data bytes plus the six amount bytes.
        return Apdu(beginningBytes, 0x0a, commandData)
    }

    override fun toString(): String {
        return "Refund command: ${toApdu().bytes().map { it.toUnsignedByte().toString(16) }}"
    }
}
