/*
 * Wraps a failed BCD conversion with its cause; only size is exposed publicly.
 */
package de.rennetro.zvtintegration.exceptions.bcd

internal class BcdException(
	message: String,
	cause: Throwable,
	private val num: Int?,
	val size: Int?,
	private val bcds: ByteArray?,
	private val bcd: Byte?,
) : Exception(message, cause)
