/*
 * Reports a failed LLVAR or LLLVAR length parse and keeps the raw length bytes; thirdByte is null
 * for two-byte lengths.
 */
package de.rennetro.zvtintegration.exceptions.bcd

internal class VariableLengthValueParserException : Exception {
	val firstByte: Byte
	val secondByte: Byte
	val thirdByte: Byte?
	constructor(message: String, cause: Throwable, firstByte: Byte, secondByte: Byte, thirdByte: Byte?):
			super(message, cause) {
		this.firstByte = firstByte
		this.secondByte = secondByte
		this.thirdByte = thirdByte
	}
	/**
	 * Variant without an underlying cause.
	 */
	constructor(message: String, firstByte: Byte, secondByte: Byte, thirdByte: Byte?):
		super(message) {
			this.firstByte = firstByte
			this.secondByte = secondByte
			this.thirdByte = thirdByte
		}
}
