package de.rennetro.zvtintegration.exceptions

import de.rennetro.zvtintegration.communication.zvt.Apdu

import java.io.IOException

/**
 * Invalid APDU during a parsing attempt.
 * @param parseApdu Recognized APDU before the error occurred.
 * @param parseBytes List of bytes that couldn't be parsed.
 */
class ApduParsingException : IOException {
	/**
	 * Both fields may be null and hold partial parse state for diagnosis.
	 */
	val apdu: Apdu?
	val bytes: List<Byte>?

	constructor(message: String, exception: Exception, parseApdu: Apdu?, parseBytes: List<Byte>?) :
		super(message, exception) {
		this.apdu = parseApdu
		this.bytes = parseBytes
	}

	/**
	 * Same as above, but without a cause exception.
	 */
	constructor(message: String, parseApdu: Apdu?, parseBytes: List<Byte>?) : super(message) {
		this.apdu = parseApdu
		this.bytes = parseBytes
	}
}
