/*
 * Builds the login message from three zero password bytes followed by the control byte taken from
 * the supplied RegisterOptions.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.RegisterOptions
import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

/**
 * Represents a register/login command.
 *
 */
class Register(private val registerOptions: RegisterOptions) : Command() {

    private val passwordBytes = byteArrayOf(0, 0, 0)

    override fun toApdu(): Apdu {
        // The length 4 counts the three password bytes plus one control byte, so a longer password
        // needs this length raised.
        return Apdu(byteArrayOf(0x06, 0x00), 4, passwordBytes + registerOptions.getControlByte())
    }

    override fun toString(): String {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Register command: $bytesAsHex"
    }
}
