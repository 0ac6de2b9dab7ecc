// Stand-in for the tap-to-pay client SDK's io.renbeza.client.meta.json output base (OutputBuilder,
// Outputable, LocalizedError, Chunking, Threads) that the in-tree JsonBuilder builds on.
package io.renbeza.client.meta.json

import io.renbeza.client.OutputType
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Country
import java.math.BigDecimal
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Something that writes its fields into an output builder. */
interface Outputable {
    fun output(builder: OutputBuilder<*>, alternate: Boolean, index: Int?)
}

/** An error with a code and a message in a given locale. */
interface LocalizedError {
    fun code(): String
    fun message(): String?
    fun locale(): Locale?
}

object Chunking {
    /** One piece of a longer output: its number, its range in the whole and whether it is the last. */
    class Chunk(val chunk: Int, val start: Int, val end: Int, val last: Boolean, val capped: Boolean)
}

object Threads {
    class Info(val id: Long, val name: String?, val unexpected: Boolean, val main: Boolean)

    fun current(): Info {
        val thread = Thread.currentThread()
        return Info(thread.id, thread.name, false, thread.name == "main")
    }
}

/**
 * Builds one output of [outputType] field by field. [type] is the output type asked for, which a
 * copy keeps. The result is built once, on the first [result] call.
 */
abstract class OutputBuilder<T>(private val outputType: OutputType<T>, val type: OutputType<T>) {

    /** Fields written so far. */
    var count: Int = 0
        private set

    private var built: T? = null

    /** Writes one field; returns false when it was skipped (a missing value with ifNull false). */
    abstract fun appendField(name: String?, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean

    abstract fun copy(): OutputBuilder<T>

    abstract fun build(): T

    fun field(name: String?, value: Any?, ifNull: Boolean = false, alternate: Boolean = false): OutputBuilder<T> {
        if (appendField(name, value, ifNull, alternate)) count++
        return this
    }

    fun outputType(): OutputType<T> = outputType

    fun result(): T = built ?: build().also { built = it }

    /** A new builder of the same type with [value]'s fields written into it. */
    fun outputOf(value: Outputable, alternate: Boolean, index: Int?): OutputBuilder<T> {
        val builder = copy()
        value.output(builder, alternate, index)
        return builder
    }

    /** The value as people read it in the default locale, or null where there is no such form. */
    fun displayName(value: Any): String? {
        val locale = Locale.getDefault()
        return when (value) {
            is Country -> Locale("", value.alpha2).getDisplayCountry(locale).takeIf { it.isNotEmpty() && it != value.alpha2 }
            is Currency -> value.getDisplayName(locale)
            is Date -> DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(value)
            is TimeZone -> value.getDisplayName(locale)
            is Amount -> NumberFormat.getCurrencyInstance(locale).apply { currency = value.currency }
                .format(BigDecimal.valueOf(value.minor, maxOf(value.currency.defaultFractionDigits, 0)))
            else -> null
        }
    }
}
