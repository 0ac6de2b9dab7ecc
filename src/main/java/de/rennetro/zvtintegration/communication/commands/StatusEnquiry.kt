/*
 * Builds a fixed status-enquiry message from a two-byte header, a length of 3 and three zero
 * payload bytes. toString prints these bytes as unpadded hexadecimal.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

class StatusEnquiry : Command()
{
    override fun toApdu(): Apdu
    {
        return Apdu(byteArrayOf(0x05, 0x01), 3, byteArrayOf(0x00, 0x00, 0x00))
    }

    override fun toString(): String
    {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "Status Enquiry command: $bytesAsHex"
    }
}
