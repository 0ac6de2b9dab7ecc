/*
 * Turns values into JSON text and collects object fields in one shared StringBuilder. appendField
 * picks an opening "{" or a separating comma, and appendEntry renders the value through writeValue
 * and appends it. writeValue checks the runtime type against an ordered chain, where the first
 * matching branch wins, and calls itself for nested fields, list items and map entries. build
 * closes the object once all fields are appended, so fields must be appended before it is called.
 */
package io.renbeza.client.meta.json

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.ClientUtil
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.CardToken
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.PaymentServiceProvider
import io.renbeza.client.domain.RefundPolicy
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tip
import io.renbeza.client.meta.data.entry.NameValue
import io.renbeza.client.meta.payment.ProcessorConfig
import io.renbeza.client.meta.payment.SchemeToken
import io.renbeza.client.meta.payment.TokenizedCard
import io.renbeza.client.meta.system.Named
import io.renbeza.client.meta.system.TimeSync
import io.renbeza.client.meta.text.JsonText
import java.util.ConcurrentModificationException
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The first constructor argument always passes OutputTypes.JSON, and the caller's type is passed
 * second; a caller may supply its own buffer for the output.
 */
class JsonBuilder(type: OutputType<String> = OutputTypes.JSON, json: StringBuilder? = null) : OutputBuilder<String>(OutputTypes.JSON, type) {

    /**
     * The buffer holds an unclosed object such as {"a":1 until build adds the final brace.
     */
    val json = json ?: StringBuilder()

    override fun appendField(name: String?, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean {
        // A field is quoted only when its value is a CharSequence; with count 0 and value 1 for
        // name "a", the text {"a":1 is appended.
        return appendEntry(name, value, prefix = if (count == 0) "{" else ",", quote = value is CharSequence, ifNull = ifNull, alternate = alternate)
    }

    override fun copy(): JsonBuilder {
        // The copy keeps the type but starts with an empty buffer, so fields already written are
        // not carried over.
        return JsonBuilder(type)
    }

    /**
     * Returns null only for an empty iterable when ifNull is false, and callers then skip the
     * field; an empty iterable with ifNull true gives [].
     */
    fun writeList(value: Iterable<*>, ifNull: Boolean, alternate: Boolean): CharSequence? {
        val builder = StringBuilder("[")
        var i = 0
        for (item in value) {
            // The index argument reads i before the post-increment runs, so the first item gets
            // index 0 and no comma; [1,null,2] renders as [1,null,2] because items use
            // writeValue's default ifNull of true.
            builder.append(writeValue(null, item, alternate, i, if (i++ == 0) "" else ","))
        }
        if (builder.length > 1 || ifNull) return builder.append(']')
        return null
    }

    /**
     * Renders [value] as a JSON fragment preceded by [prefix] and, if given, the quoted [name].
     * Returns an empty string when the value is skipped because it is missing and [ifNull] is false.
     */
    fun writeValue(name: String?, value: Any?, alternate: Boolean = false, index: Int? = null, prefix: String = ",", quote: Boolean = value is CharSequence, ifNull: Boolean = true): String {
        // Branch order matters: Outputable, OutputBuilder and Output are checked before the
        // concrete types, and the generic CharSequence and fallback branches come last.
        val valueString = when {
            // The return leaves writeValue at once, so neither the prefix nor the name is emitted
            // for a skipped value.
            value == null -> if (ifNull) "null" else return ""
            // A not-available String is wrapped in quotes as it stands, without going through
            // JsonText.quote.
            value is String && ClientUtil.notAvailable(value) -> if (ifNull) "\"$value\"" else return ""
            value is Outputable -> outputOf(value, alternate, index).result()
            value is OutputBuilder<*> -> writeValue(null, value.result(), alternate, index, "")
            value is Output -> value.toOutput(outputType(), alternate, index)
            // Nested values use prefix "" so no stray comma appears inside the object; the closing
            // brace is added whether or not a display name exists.
            value is Country -> "{\"alpha2\":\"${value.alpha2}\",\"alpha3\":\"${value.alpha3}\",\"numeric\":${value.numeric},\"language\":${writeValue(null, value.language, prefix = "")}".let {
                val display = displayName(value)
                if (display != null) "$it,\"display\":${JsonText.quote(display)}}" else it + "}"
            }
            value is Currency -> "{\"code\":\"${value.currencyCode}\"".let { it + ",\"numeric\":${value.numericCode}" }.let {
                val display = displayName(value)
                if (display != null) "$it,\"display\":${JsonText.quote(display)}}" else it + "}"
            }
            value is Date -> "{\"time\":${value.time},\"timeUtc\":\"${TimeSync.Utc.format(value)}\",\"timeLocal\":${JsonText.quote(value.toString())}".let {
                val display = displayName(value)
                if (display != null) "$it,\"display\":${JsonText.quote(display)}}" else it + "}"
            }
            value is TimeZone -> "{\"id\":\"${value.id}\"".let { it + ",\"observesDaylightTime\":${value.observesDaylightTime()}" }.let {
                val display = displayName(value)
                if (display != null) "$it,\"display\":${JsonText.quote(display)}}" else it + "}"
            }
            value is Amount -> "{\"value\":${value.minor},\"currency\":${writeValue(null, value.currency, prefix = "")}".let {
                val display = displayName(value)
                if (display != null) "$it,\"display\":\"$display\"}" else it + "}"
            }
            // The employeeReference key is left out entirely when it is null.
            value is Tip -> "{\"amount\":${writeValue(null, value.amount, prefix = "")}".let { it + (value.employeeReference?.let { ref -> ",\"employeeReference\":${JsonText.quote(ref)}" } ?: "") + "}" }
            // The id is written with its own trailing comma, and only when it is available; the
            // name appears only when it is available and differs from the processor's name.
            value is ProcessorConfig -> value.run { "{" + ClientUtil.ifAvailable(id) { "\"id\":\"$it\"," }.let { if (it != null) "$it" else "" } + "\"processor\":\"$processor\"" + (if (ClientUtil.available(value.name) && value.name != processor.name) ",\"name\":\"${value.name}\"" else "") + (if (ClientUtil.available(acquirerTerminalId)) ",\"acquirerTerminalId\":\"$acquirerTerminalId\"" else "")  + (if (ClientUtil.available(acquirerStoreId)) ",\"acquirerStoreId\":\"$acquirerStoreId\"" else "") + "}" }
            // A null supported value interpolates as the bare JSON literal null, and the processor
            // is written only in alternate mode.
            value is LoyaltyPolicy -> value.run { "{\"derived\":$derived,\"supported\":${supported?.let { "\"$supported\"" }}" + (if (alternate && processor != null) ",\"processor\":\"$processor\"}" else "}") }
            value is RefundPolicy -> value.run { "{\"derived\":$derived,\"linked\":${linked?.let { "\"$linked\"" }}" + (if (alternate && processor != null) ",\"processor\":\"$processor\"}" else "}") }
            // The deadline and interval keys are added only when they are non-null; the deadline
            // renders through the Deadline branch as {"hour":h,"minute":m}.
            value is CancellationPolicy -> value.run { "{\"derived\":$derived,\"latest\":${latest?.let { "\"$latest\"" }}".let { if (deadline != null) "$it,\"deadline\":${writeValue(null, deadline, prefix = "")}" else it }.let { if (interval != null) "$it,\"interval\":$interval" else it }.let { if (alternate && processor != null) "$it,\"processor\":\"$processor\"}" else "$it}" } }
            value is CancellationPolicy.Deadline -> "{\"hour\":${value.hour},\"minute\":${value.minute}}"
            value is BatchType -> "\"$value\""
            value is Chunking.Chunk -> "{\"chunk\":${value.chunk},\"start\":${value.start},\"end\":${value.end},\"last\":${value.last},\"capped\":${value.capped}}"
            // The unexpected and main flags are written only when they are true, so false values
            // leave no key.
            value is Threads.Info -> "{\"id\":${value.id},\"name\":" + writeValue(null, value.name, prefix = "") +  (if (value.unexpected) ",\"unexpected\":true" else "") + (if (value.main) ",\"main\":true" else "") + "}"
            value is Scheme -> "{\"id\":${value.id}".let { if (!ClientUtil.notAvailable(value.name)) "$it,\"name\":\"${value.name}\"}" else "$it}" }
            // Each of the three times is wrapped in a Date, so it renders through the Date branch
            // with time, timeUtc and timeLocal.
            value is TimeSync -> "{\"server\":${writeValue(null, Date(value.serverTime()), prefix = "")},\"device\":${writeValue(null, Date(value.deviceTime()), prefix = "")},\"estimated\":${writeValue(null, Date(value.estimatedTime()), prefix = "")},\"timeZone\":${writeValue(null, value.timeZone(), prefix = "")},\"skew\":${value.skew()}}"
            // The name and variant are both added only when the variant is available.
            value is RenbezaTargetApp -> value.run { "{\"packageName\":\"$packageName\",\"target\":\"$target\",\"app\":\"$app\"".let { if (ClientUtil.notAvailable(variant)) "$it}" else "$it,\"name\":\"${value.name}\",\"variant\":\"$variant\"}" } }
            value is Locale -> value.run { "{\"country\":\"$country\",\"language\":\"$language\"}" }
            // With name "k" and a null value this gives {"name":"k"}; when both are null the
            // result is the literal null.
            value is NameValue -> value.name().let { key -> value.value().let { value -> when {
                    key == null -> if (value == null) "null" else "{\"value\":\"$value\"}"
                    value == null -> "{\"name\":\"$key\"}"
                    else -> "{\"name\":\"$key\",\"value\":\"$value\"}"
                }
            }}
            value is TokenizedCard -> value.run { "{\"token\":\"$token\",\"scheme\":${writeValue(null, scheme, prefix = "")},\"partialPan\":${JsonText.quote(partialPan)},\"aid\":${writeValue(null, aid, prefix = "")}}" }
            value is PaymentServiceProvider -> value.run { "{\"id\":\"$id\"".let { if (ClientUtil.notAvailable(value.name)) "$it}" else "$it,\"name\":\"${value.name}\"}" } }
            value is CardToken -> value.run { "{\"token\":\"$token\",\"provider\":${writeValue(null, provider, prefix = "")}}" }
            value is SchemeToken -> value.run { "{\"token\":\"$token\",\"scheme\":${writeValue(null, scheme, prefix = "")}}" }
            value is LocalizedError -> "{\"code\":\"${value.code()}\",\"message\":${writeValue(null, value.message(), prefix = "")},\"locale\":${writeValue(null, value.locale(), prefix = "")}}"
            // Pair("a",1) renders as {"name":"a","value":1}; a null half drops its key, and when
            // both halves are null the result is null.
            value is Pair<*, *> -> value.run { first.let { one -> second.let { two ->
                    val namePart = one?.let { "\"name\":${writeValue(null, it, prefix = "")}" }
                    val valuePart = two?.let { "\"value\":${writeValue(null, it, prefix = "")}" }
                    when {
                        one == null -> when (two) {
                            null -> "null"
                            else -> "{$valuePart}"
                        }
                        two == null -> "{$namePart}"
                        else -> "{$namePart,$valuePart}"
                    }
                }
            }}
            value is ComponentName -> "{\"packageName\":\"${value.packageName}\",\"className\":\"${value.className}\"}"
            // A Named enum is caught here before the Enum branch, so its Named name is used.
            value is Named -> "\"${value.name}\""
            value is Enum<*> -> "\"${value.name}\""
            value is Class<*> -> "\"${value.name}\""
            // An empty collection with ifNull false makes the whole field disappear.
            value is Collection<*> -> writeList(value, ifNull = ifNull, alternate = alternate) ?: return ""
            value is Array<*> -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            // Primitive arrays are boxed through asList so each element goes through writeValue.
            value is IntArray -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            value is LongArray -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            value is ByteArray -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            value is ShortArray -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            value is DoubleArray -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            value is CharArray -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            value is BooleanArray -> writeList(value.asList(), ifNull = ifNull, alternate = alternate) ?: return ""
            // Keys are written with toString, so mixed key types become JSON strings; {a=1,b="x"}
            // renders as {"a":1,"b":"x"}.
            value is Map<*, *> -> {
                val builder = StringBuilder()
                for ((i, pair) in value.entries.withIndex()) {
                    val (key, itemValue) = pair
                    // Entries with null values still appear as "key":null because the nested call
                    // keeps the default ifNull.
                    builder.append(writeValue(key.toString(), itemValue, alternate = alternate, index = i, prefix = if (i == 0) "{" else ","))
                }
                if (builder.isEmpty()) {
                    if (ifNull) builder.append("{}") else return ""
                } else builder.append('}')
            }
            // Built like the map branch, with keys taken from keySet and each value read by key.
            value is PersistableBundle -> {
                val builder = StringBuilder()
                for ((i, key) in value.keySet().withIndex()) {
                    builder.append(writeValue(key, value.get(key), alternate = alternate, index = i, prefix = if (i == 0) "{" else ","))
                }
                if (builder.isEmpty()) {
                    if (ifNull) builder.append("{}") else return ""
                }
                else builder.append('}')
            }
            // A CharSequence that reaches this branch is escaped and quoted by JsonText.quote.
            value is CharSequence -> JsonText.quote(value)
            else -> if (quote) "\"$value\"" else "$value"
        }
        // With prefix ",", name "n" and value 5 the result is ,"n":5; without a name only the
        // prefix and value are joined.
        return name?.let { "$prefix\"$it\":$valueString" } ?: (prefix + valueString)
    }

    fun appendEntry(name: String?, value: Any?, prefix: String, quote: Boolean, ifNull: Boolean, alternate: Boolean, retry: Boolean = false): Boolean {
        // The length before the append tells whether anything was written.
        val length = json.length
        try {
            // writeValue builds the whole fragment before append runs, so a failed attempt leaves
            // the buffer unchanged and the retry cannot duplicate text.
            json.append(writeValue(name, value, alternate, null, prefix, quote, ifNull))
        } catch (e: ConcurrentModificationException) {
            // The value changed while being written: try once more, then give up.
            if (retry) throw e
            // A second ConcurrentModificationException escapes to the caller.
            appendEntry(name, value, prefix, quote, ifNull, alternate, retry = true)
        }
        // The result is false when the value was skipped because writeValue returned an empty
        // string.
        return length != json.length
    }

    override fun build(): String {
        // With no fields the buffer is still empty, so build produces {}.
        if (json.isEmpty()) json.append('{')
        return json.append('}').toString()
    }

    override fun toString(): String {
        // The buffer is shown as it stands, which is unclosed until build has run.
        return "${outputType()}=$json"
    }

}
