/*
 * Maps the label type strings stored in the database to enum values, falling back to NONE.
 */
package com.melreria.melreria.product.label.model

enum class ProductLabelType(val dbValue: String) {
    NONE("NONE"),
    ABSOLUTE("ABSOLUTE_DISCOUNT"),
    PERCENTAGE("PERCENTAGE_DISCOUNT");

    companion object {

        /**
         * Matches the code against dbValue, not against the enum name. "PERCENTAGE_DISCOUNT" gives
         * PERCENTAGE, while "ABSOLUTE", null or an unknown code gives NONE.
         */
        fun fromString(code: String?): ProductLabelType {
            return values().firstOrNull { it.dbValue == code } ?: NONE
        }
    }
}
