/*
 * Only one type exists, and parsing falls back to KASSENBELEG_V1. Every input, null included,
 * therefore yields that constant.
 */
package com.melreria.melreria.tse.model.data.velnoren

enum class VelnorenSignProcessDataType(val code: String) {
    KASSENBELEG_V1("Kassenbeleg-V1");

    companion object {
        fun fromString(value: String?): VelnorenSignProcessDataType = values().firstOrNull {
            it.code == value
        } ?: KASSENBELEG_V1

    }
}
