package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu

class Register(private val autoPrint: Boolean) : Command() {

    /**
     * Construct command (06 00)
     * @return Apdu
     */
    override fun toApdu(): Apdu =
        Apdu(beginningBytes = byteArrayOf(0x06, 0x00), length = 0x04, data = byteArrayOf(0x00, 0x00, 0x00, autoPrintByte().toByte()))

    /**
     * Config byte of the registration, chosen by the autoPrint setting
     * @return Byte denoting active flags
     */
    private fun autoPrintByte(): Int = if (autoPrint) 0x08 else 14

    override fun toString(): String = "Register command: ${toApdu().bytes().map { it.toString(16) }}"
}
