package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu

/**
 * Carries no length or data, so all instances encode identically.
 */
class Abort : Command() {
    /**
     * Get the APDU for the abort command (0x06 0xB0)
     * @return ApDU
     */
    override fun toApdu(): Apdu = Apdu(beginningBytes = byteArrayOf(0x06, 0xB0.toByte()))
}
