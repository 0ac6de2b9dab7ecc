package com.melreria.epsonprinter.tse.util

import org.threeten.bp.ZoneOffset

/**
 * DATE_FORMAT ends in a literal 'Z', so times must be formatted in DATE_ZONE (UTC).
 */
object DateTime {

	/**
	 * date format accepted by fiscal printer
	 */
	const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

	/**
	 * the date as epson requires it (which is UTC)
	 */
	val DATE_ZONE: ZoneOffset = ZoneOffset.UTC
}
