/*
 * Byte helpers for IBM437 text and unsigned values.
 */
package de.rennetro.zvtintegration.util

import java.nio.charset.Charset

internal fun ByteArray.toAscii(): String {
	return String(this, Charset.forName("IBM437"))
}

internal fun Byte.toUnsignedByte(): Int {
	// Masking turns 0xFF into 255 instead of -1.
	return this.toInt() and 0xFF;
}
