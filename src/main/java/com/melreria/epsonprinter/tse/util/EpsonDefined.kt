/*
 * Holds fixed timeouts, converted to milliseconds through TimeUnit (15 minutes becomes 900000),
 * and a default secret.
 */
package com.melreria.epsonprinter.tse.util

import java.util.concurrent.TimeUnit

object EpsonDefined {

	val TIMEOUT_ADMIN_SESSION_MS = TimeUnit.MINUTES.toMillis(15)

	val TIMEOUT_TIMEADMIN_SESSION_MS = TimeUnit.HOURS.toMillis(8)

	const val DEFAULT_SECRET = "EPSONKEY"

	val TIMEOUT_EXPORT_MS = TimeUnit.SECONDS.toMillis(100)
}
