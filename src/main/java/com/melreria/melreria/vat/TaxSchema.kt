/*
 * Integer schema ids; only value 2 enables reduced rates in getTaxRate.
 */
package com.melreria.melreria.vat

enum class TaxSchema(val value: Int) {

    NO_REDUCED_RATES(1),
    USE_REDUCED_RATES(2)

}
