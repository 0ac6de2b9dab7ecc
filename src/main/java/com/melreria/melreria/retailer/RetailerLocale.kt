/*
 * Maps numeric locale ids to retailer locales; a null or unmatched id gives GERMAN.
 */
package com.melreria.melreria.retailer

enum class RetailerLocale(val localeId: Int) {
    GERMAN(1), SPANISH(2);

    companion object {
        fun fromInt(value: Int?): RetailerLocale {
            return values().firstOrNull { it.localeId == value } ?: GERMAN
        }
    }
}
