/*
 * Lists transaction process types with the string each carries. Parsing is exact and
 * case-sensitive on that string, and anything else falls back to KASSENBELEG.
 */
package com.melreria.melreria.tse.model.data

enum class TseTransactionProcessType(val value: String) {
    BELEG("BELEG"),
    AVBELEGSTORNO("AVBELEGSTORNO"),
    AVBELEGABBRUCH("AVBELEGABBRUCH"),
    /**
     * Its value differs from its name, so fromString("KASSENBELEG") reaches this constant only
     * through the fallback.
     */
    KASSENBELEG("Kassenbeleg-V1");

    companion object {
        /**
         * Lets Java call fromString on the enum class directly.
         */
        @JvmStatic
        fun fromString(string: String?): TseTransactionProcessType {
            return values().find { it.value == string } ?: KASSENBELEG
        }
    }

}
