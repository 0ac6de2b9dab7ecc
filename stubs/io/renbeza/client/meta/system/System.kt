// Stand-in for the tap-to-pay client SDK's io.renbeza.client.meta.system types: something with a
// name, and the time sync between the payment server's clock and the device's.
package io.renbeza.client.meta.system

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

interface Named {
    val name: String
}

/** Server and device time taken at the same moment; their difference is the skew. */
class TimeSync(private val serverTime: Long, private val deviceTime: Long, private val timeZone: TimeZone = TimeZone.getDefault()) {

    fun serverTime(): Long = serverTime

    fun deviceTime(): Long = deviceTime

    fun skew(): Long = serverTime - deviceTime

    /** The server's time now, from the device clock and the skew. */
    fun estimatedTime(): Long = System.currentTimeMillis() + skew()

    fun timeZone(): TimeZone = timeZone

    object Utc {
        /** ISO 8601 in UTC with milliseconds, e.g. 1970-01-01T00:00:00.000Z. */
        fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
    }
}
