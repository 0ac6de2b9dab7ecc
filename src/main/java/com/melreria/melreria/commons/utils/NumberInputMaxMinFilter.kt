package com.melreria.melreria.commons.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only if the resulting text is a whole number between min and max (inclusive).
 * An empty field stays allowed, so the user can clear it.
 */
class NumberInputMaxMinFilter(private val min: Int, private val max: Int) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() +
            source.subSequence(start, end) +
            dest.subSequence(dend, dest.length)
        if (result.isEmpty()) {
            return null
        }
        val value = result.toLongOrNull() ?: return ""
        return if (value in min..max) null else ""
    }
}
