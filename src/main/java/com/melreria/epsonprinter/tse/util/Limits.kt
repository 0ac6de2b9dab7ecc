package com.melreria.epsonprinter.tse.util

import kotlin.collections.setOf
import kotlin.text.Regex
import kotlin.text.RegexOption
import org.threeten.bp.Instant

/**
 * The reserved pattern is searched anywhere in the id, ignoring case. The allowed pattern must
 * match the whole id: 1 to 30 of the listed characters.
 */
object Limits {

	/**
	 * the size of a challenge (aka random bytes)
	 */
	const val CHALLENGE_SIZE: Long = 16

	/**
	 * pin size in characters
	 */
	const val PIN_SIZE: Long = 5
	/**
	 * PUK length in characters, enforced exactly by checkPuk.
	 */
	const val PUK_SIZE: Long = 6

	/**
	 * size of a secret in characters
	 */
	const val SECRET_LENGTH: Long = 8

	/**
	 * earliest timestamp allowed
	 */
	internal val MIN_DATE: Instant = Instant.parse("2000-01-01T00:00:00Z")

	/**
	 * client ids containing "epson" (in any case) are reserved
	 */
	val RESERVED_CLIENT_ID_PATTERN = Regex(".*epson.*", setOf(RegexOption.IGNORE_CASE))

	/**
	 * pattern what printers deem valid
	 */
	val ALLOWED_CLIENT_ID_PATTERN = "[A-Za-z0-9'()+,\\-./:=? ]{1,30}".toRegex()

	/**
	 * pattern what printers deem valid
	 */
	internal val ALLOWED_PROCESS_TYPE_PATTERN = "[A-Za-z0-9'()+,\\-./:=? ]{1,100}".toRegex()

}
