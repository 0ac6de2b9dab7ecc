package de.rennetro.zvtintegration.communication.zvt

import java.io.Closeable
import java.io.OutputStream

/**
 * Writes each APDU in one piece and flushes it, so the terminal sees it at once.
 */
class ApduOutputStream(private val outputStream: OutputStream) : Closeable {

    fun writeApdu(apdu: Apdu) {
        outputStream.write(apdu.bytes())
        outputStream.flush()
    }

    override fun close() {
        outputStream.close()
    }
}
