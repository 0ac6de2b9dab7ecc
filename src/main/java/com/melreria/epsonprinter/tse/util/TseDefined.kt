package com.melreria.epsonprinter.tse.util

/**
 * Anything epson has defined as valid print data (i.e. for BON and payment types)
 */
object TseDefined {

	/**
	 * Bon name length bounds are inclusive: 1 to 60 characters, so a 61-character name is outside
	 * the range.
	 */
	internal const val BON_NAME_MIN_LENGTH: Long = 1
	internal const val BON_NAME_MAX_LENGTH: Long = 60

	/**
	 * Zero decimal places, so a bon id carries no fractional part.
	 */
	internal const val BON_ID_DECIMAL_PLACES: Long = 0

	/**
	 * length must be >= this
	 */
	internal const val BON_TYPE_MIN_LENGTH: Long = 1

	/**
	 * length must be <= this
	 */
	internal const val BON_TYPE_MAX_LENGTH: Long = 30

	/**
	 * length must be >= this
	 */
	internal const val ZAHLART_TYPE_MIN_LENGTH: Long = 1

	/**
	 * length must be <= this
	 */
	internal const val ZAHLART_TYPE_MAX_LENGTH: Long = 25
}
