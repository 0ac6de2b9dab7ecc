/*
 * Builds a power-management configuration message from three zero password bytes and a tag-length
 * block whose three parts are empty arrays.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.util.toUnsignedByte

/**
 * Represents a configure power management command.
 */
class ConfigPowerManagement : Command()
{
    private val passwordBytes = byteArrayOf(0, 0, 0)

    private val disableIdleTlv = byteArrayOf()
    private val wakeSources = byteArrayOf()
    private val idleApps = byteArrayOf()

    private fun powerManagementTlv(): ByteArray
    {
        // With all three parts empty, this yields two bytes: 0xEB followed by a length byte of 0.
        return byteArrayOf()
            .plus(0xEB.toByte())
            .plus((disableIdleTlv.size + wakeSources.size + idleApps.size).toByte())
            .plus(wakeSources)
            .plus(disableIdleTlv)
            .plus(idleApps)
    }

    override fun toApdu(): Apdu
    {
        // Traced with empty parts, the length is 3 + 2 + 2 = 7. The payload is the password bytes,
        // 0x06, the block size 2, then the block itself, and each size is written as one byte.
        return Apdu(byteArrayOf(0x08, 0x03), passwordBytes.size + 2 + powerManagementTlv().size, passwordBytes + (0x06).toByte() + powerManagementTlv().size.toByte() + powerManagementTlv())
    }

    override fun toString(): String
    {
        val bytes = toApdu().bytes()
        val bytesAsHex = bytes.map { Integer.toString(it.toUnsignedByte(), 16) }
        return "ConfigPowerManagement command: $bytesAsHex"
    }
}
