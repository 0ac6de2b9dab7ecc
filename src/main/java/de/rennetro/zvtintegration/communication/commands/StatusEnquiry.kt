package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

class StatusEnquiry : Command()
{
    override fun toApdu(): Apdu
    {
        return Apdu(byteArrayOf(), 2, byteArrayOf())
    }

    override fun toString(): String
    {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Status Enquiry command: $bytesAsHex"
    }
}
