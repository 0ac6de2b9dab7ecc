package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu

/**
 * Represents an abort command used to abort the payment transaction.
 */
class Abort : Command() {

    override fun toApdu(): Apdu {
        return Apdu(byteArrayOf(0x06, 0xB0.toByte()))
    }
}
