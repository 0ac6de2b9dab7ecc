// Stand-in for the tap-to-pay client SDK's io.renbeza.client.meta.data.entry.NameValue: a named
// value, either part of which may be missing.
package io.renbeza.client.meta.data.entry

interface NameValue {
    fun name(): String?
    fun value(): String?
}
