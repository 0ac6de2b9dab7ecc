/*
 * Builds the 06 01 payment request. The amount is converted to cents and BCD-encoded once, at
 * construction. The APDU data is a 0x04 byte followed by those amount bytes.
 */
package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.exceptions.bcd.BcdException
import de.rennetro.zvtintegration.util.Bcd
import de.rennetro.zvtintegration.util.toUnsignedByte
import java.math.BigDecimal

class Authorisation @Throws(BcdException::class) constructor(amount: BigDecimal) : Command() {

    /**
     * Cents come from multiplying by 100, and toInt drops any leftover fraction, so 12.345 becomes
     * 1234.
     */
    private val bcdEncodedAmount: ByteArray = Bcd.decimalToBcd(amount.multiply(BigDecimal(100)).toInt(),6)

    /**
     * Construct command (06 01)
     * @return Apdu
     */
    override fun toApdu(): Apdu {
        val beginningBytes = byteArrayOf(0x06, 0x01)
        val commandData = byteArrayOf(0x04, *bcdEncodedAmount)
        // 0x07 equals the 0x04 byte plus the six amount bytes requested from Bcd.decimalToBcd.
        return Apdu(beginningBytes, 0x07, commandData)
    }

    override fun toString(): String {
        return "Authorisation command: ${toApdu().bytes().map { it.toUnsignedByte().toString(16) }}"
    }
}
