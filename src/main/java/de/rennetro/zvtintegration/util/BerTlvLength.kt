/*
 * Decoded BER-TLV length: header bytes consumed and content length.
 */
package de.rennetro.zvtintegration.util

internal data class BerTlvLength(
	val headerSize: Int,
	val contentLength: Int,
)
