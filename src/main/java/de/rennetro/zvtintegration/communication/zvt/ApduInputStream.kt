package de.rennetro.zvtintegration.communication.zvt

import de.rennetro.zvtintegration.communication.parsers.createCommandByteArray
import de.rennetro.zvtintegration.communication.parsers.createDataByteArray
import de.rennetro.zvtintegration.util.toUnsignedByte
import java.io.Closeable
import java.io.DataInputStream
import java.io.InputStream

/**
 * Reads whole APDUs from the terminal: the 3-byte header, the two extra length bytes when the
 * length byte is 0xFF, then the data. Blocks until the APDU is complete; ends with EOFException.
 */
class ApduInputStream(inputStream: InputStream) : Closeable {

    private val input = DataInputStream(inputStream)

    fun readApdu(): Apdu {
        val header = createCommandByteArray()
        input.readFully(header)
        val data = if (header[2].toUnsignedByte() == 0xFF) {
            val low = input.readUnsignedByte()
            val high = input.readUnsignedByte()
            ByteArray(low or (high shl 8))
        } else {
            createDataByteArray(header[2])
        }
        input.readFully(data)
        return Apdu(byteArrayOf(header[0], header[1]), data.size, data)
    }

    override fun close() {
        input.close()
    }
}
