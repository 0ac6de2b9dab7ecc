/*
 * Decodes field lengths in two forms: LLVAR and LLLVAR lengths written as 0xF0-offset digit bytes,
 * and BER-TLV length headers. The var parsers share parseVariableLengthValues and wrap any failure
 * in VariableLengthValueParserException.
 */
package de.rennetro.zvtintegration.util

import de.rennetro.zvtintegration.exceptions.bcd.VariableLengthValueParserException

/**
 * Subtracts 0xF0 from each unsigned byte, drops negative results, and reads the rest as decimal
 * digits. For example, F1 F2 gives "12", which returns 12. If no byte reaches 0xF0, toInt throws.
 */
private fun parseVariableLengthValues(sizeBytes: ByteArray): Int {
	return sizeBytes.map { it.toUnsignedByte() - 0xF0 }.filter { it >= 0 }
		.joinToString(separator = "").toInt()
}

@Throws(VariableLengthValueParserException::class)
internal fun parseLlvar(firstByte: Byte, secondByte: Byte): Int {
	return try {
		firstByte.toUnsignedByte()
		secondByte.toUnsignedByte()
		parseVariableLengthValues(byteArrayOf(firstByte, secondByte))
	} catch (e: Exception) {
		throw VariableLengthValueParserException("Error while parsing 2 byte var",
			e, firstByte, secondByte, null)
	}
}

@Throws(VariableLengthValueParserException::class)
internal fun parseLllvar(firstByte: Byte, secondByte: Byte, thirdByte: Byte): Int {
	return try {
		firstByte.toUnsignedByte()
		secondByte.toUnsignedByte()
		thirdByte.toUnsignedByte()
		parseVariableLengthValues(byteArrayOf(firstByte, secondByte, thirdByte))
	} catch (e: Exception) {
		throw VariableLengthValueParserException("Error while parsing 3 byte var",
			e, firstByte, secondByte, thirdByte)
	}
}

/**
 * Here offset points at the first length byte. For example, 82 01 2C gives 0x012C = 300 with
 * headerSize 3. The bytes 0x80 and 0x83 or higher reach error(), which throws
 * IllegalStateException.
 */
internal fun parseBerTlvLength(bytes: List<Byte>, offset: Int): BerTlvLength {
	val firstLengthByte = bytes[offset].toUnsignedByte()

	return when {
		firstLengthByte < 0x80 -> BerTlvLength(
			headerSize = 1,
			contentLength = firstLengthByte
		)

		firstLengthByte == 0x81 || firstLengthByte == 0x82 -> {
			val numberOfLengthBytes = firstLengthByte and 0x7F

			val contentLength = (1..numberOfLengthBytes).fold(0) { acc, i ->
				(acc shl 8) or bytes[offset + i].toUnsignedByte()
			}

			BerTlvLength(
				headerSize = 1 + numberOfLengthBytes,
				contentLength = contentLength
			)
		}
		else -> error("Unsupported BER-TLV length encoding: 0x%02X".format(firstLengthByte))
	}
}
