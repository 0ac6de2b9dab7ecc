/*
 * Maps illicit product kinds to stored codes; fromString matches case-sensitively, so null or
 * unknown values such as "thc" give NONE.
 */
package com.melreria.melreria.product.model.data

enum class IllicitType(private val serverCode: String) {

    NONE("NONE"),
    ALCOHOL("ALCOHOL"),
    THC("THC");

    fun toDbString() = serverCode

    companion object {

        @JvmStatic
        fun fromString(value: String?): IllicitType = values().firstOrNull { it.serverCode == value } ?: NONE

    }

}
