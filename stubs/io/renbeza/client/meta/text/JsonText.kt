// Stand-in for the tap-to-pay client SDK's io.renbeza.client.meta.text.JsonText: JSON string
// quoting.
package io.renbeza.client.meta.text

object JsonText {
    /** The text as a JSON string literal, or null (unquoted) for null. */
    fun quote(text: CharSequence?): String {
        if (text == null) return "null"
        val out = StringBuilder(text.length + 2).append('"')
        for (c in text) {
            when (c) {
                '"' -> out.append("\\\"")
                '\\' -> out.append("\\\\")
                '\n' -> out.append("\\n")
                '\r' -> out.append("\\r")
                '\t' -> out.append("\\t")
                '\b' -> out.append("\\b")
                '\u000C' -> out.append("\\f")
                else -> if (c < ' ') out.append(String.format("\\u%04x", c.code)) else out.append(c)
            }
        }
        return out.append('"').toString()
    }
}
