package com.melreria.epsonprinter.tse.api.input_data

import kotlin.jvm.JvmStatic

/**
 * This specifies the tax rate which can be defined for an item
 * @see TseItem
 * @param includedRates tax rates in percent covered by this entry
 */
enum class TseTaxRate(
    val includedRates: List<Double>
) {

    GENERAL(listOf(19.0)),
    REDUCED(listOf(7.0)),
    GENERAL_AVERAGE(listOf(10.7, 9.0, 7.8)),
    REDUCED_AVERAGE(listOf(5.5)),
    NONE(listOf(0.0))
    ;

    companion object {
        /**
         * Matches by exact Double equality. For example, 9.0 gives GENERAL_AVERAGE, 7.0 gives
         * REDUCED, and 16.0 gives null.
         */
        @JvmStatic
        fun convert(code: Double): TseTaxRate? = TseTaxRate.values().find { code in it.includedRates }
    }
}
