/*
 * Builds a fixed 06 70 request with the single data byte 0x1B, so every instance produces the same
 * bytes.
 */
package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

class Diagnosis : Command() {

    /**
     * Construct command (06 70)
     * @return Apdu
     */
    override fun toApdu(): Apdu {
        val beginningBytes = byteArrayOf(0x06, 0x70)
        val commandData = byteArrayOf(0x1B)
        // 0x01 counts the one data byte.
        return Apdu(beginningBytes, 0x01, commandData)
    }

    override fun toString(): String {
        return "Diagnosis command: ${toApdu().bytes().map { it.toUnsignedByte().toString(16) }}"
    }
}
