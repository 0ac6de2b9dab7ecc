/*
 * Builds the 06 30 request that cancels an earlier transaction, identified by its receipt number.
 */
package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.Bcd
import de.rennetro.zvtintegration.util.toUnsignedByte

class Reversal(private val receiptNumber: Int) : Command() {

    /**
     * Construct command (06 30)
     * @return Apdu
     */
    override fun toApdu(): Apdu {
        val beginningBytes = byteArrayOf(0x06, 0x30)
        // The receipt number is encoded at width 2 on every call and placed after the 0x87 byte.
        val commandData = byteArrayOf(0x00, 0x00, 0x00, 0x87.toByte(), *Bcd.decimalToBcd(receiptNumber, 2))
        // 0x06 equals four leading bytes plus two receipt bytes.
        return Apdu(beginningBytes, 0x06, commandData)
    }

    override fun toString(): String {
        return "Void command: ${toApdu().bytes().map { it.toUnsignedByte().toString(16) }}"
    }

}
