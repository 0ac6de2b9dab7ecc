/*
 * Maps numeric country ids to retailer countries, falling back to GERMANY when no id matches.
 */
package com.melreria.melreria.retailer

enum class RetailerCountry(val countryId: Int) {
    GERMANY(1), SPAIN(2);

    companion object {
        fun fromInt(value: Int?) =
            values().firstOrNull { it.countryId == value } ?: GERMANY
    }
}
