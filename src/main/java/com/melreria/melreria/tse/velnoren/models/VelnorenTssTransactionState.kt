/*
 * States a TSS transaction can report, each tied to a lowercase JSON string. fromString maps text
 * back regardless of case and returns null for anything else.
 */
package com.melreria.melreria.tse.velnoren.models

import java.util.Locale

enum class VelnorenTssTransactionState(val value: String) {
    ACTIVE("active"),
    CANCELLED("cancelled"),
    FINISHED("finished");

    companion object{
        fun fromString(value: String): VelnorenTssTransactionState?{
            values().forEach {
                // Lowercases with the root locale, so "FINISHED" matches FINISHED.
                if(it.value == value.lowercase(Locale.ROOT)){
                    return it
                }
            }
            return null
        }
    }
}
