/*
 * Maps tax rates between normal and reduced values inside a time window bounded by BuildVariable
 * start and end times. getTaxRate applies 5 or 16 only under the USE_REDUCED_RATES schema, while
 * getNormalTaxRate maps back to 7 or 19 whenever the timestamp is in the window, whatever the
 * schema. Every comparison uses compareTo, so a scale difference such as 7 versus 7.00 does not
 * change the result.
 */
package com.melreria.melreria.vat

import com.melreria.melreria.extensions.equalTo
import com.melreria.melreria.util.BuildVariable

import java.math.BigDecimal

class ReducedVatRateUtils {

    companion object {

        private val zeroTaxRate: BigDecimal = BigDecimal.ZERO
        private val fiveTaxRate: BigDecimal = BigDecimal.valueOf(5)
        private val sevenTaxRate: BigDecimal = BigDecimal.valueOf(7)
        private val sevenPointEightTaxRate: BigDecimal = BigDecimal.valueOf(7.8)
        private val nineTaxRate: BigDecimal = BigDecimal.valueOf(9)
        private val sixteenTaxRate: BigDecimal = BigDecimal.valueOf(16)
        private val nineteenTaxRate: BigDecimal = BigDecimal.valueOf(19)

        /**
         * Example: 19.00 inside the window under schema 2 returns 16.00, keeping the input scale,
         * while outside it returns 19.00 unchanged; zero rates are never remapped.
         */
        fun getTaxRate(taxRate: BigDecimal, timestamp: Long, taxSchemaId: Int): BigDecimal {
            if (taxSchemaId == TaxSchema.USE_REDUCED_RATES.value &&
                isInReducedVatRatePeriod(timestamp) &&
                !isZeroTaxRate(taxRate)) {
                if (shouldHaveFiveTaxRate(taxRate)) {
                    return fiveTaxRate.setScale(taxRate.scale())
                } else if (shouldHaveSixteenTaxRate(taxRate)) {
                    return sixteenTaxRate.setScale(taxRate.scale())
                }
            }
            // A 9 % rate is mapped to 7.8 %, keeping at least one decimal place
            if (taxRate.equalTo(nineTaxRate)) {
                return sevenPointEightTaxRate.setScale(if (taxRate.scale() >= 1) taxRate.scale() else 1)
            }
            return taxRate
        }

        /**
         * The start is inclusive and the end exclusive, so a timestamp equal to the end time is
         * outside the window.
         */
        fun isInReducedVatRatePeriod(timestamp: Long): Boolean {
            return timestamp >= BuildVariable.reducedVatStartTime() &&
                    timestamp < BuildVariable.reducedVatEndTime()
        }

        fun getNormalTaxRate(taxRate: BigDecimal, timestamp: Long): BigDecimal {
            if (isInReducedVatRatePeriod(timestamp) &&
                !isZeroTaxRate(taxRate)) {
                if (shouldHaveFiveTaxRate(taxRate)) {
                    return sevenTaxRate.setScale(taxRate.scale())
                } else if (shouldHaveSixteenTaxRate(taxRate)) {
                    return nineteenTaxRate.setScale(taxRate.scale())
                }
            }
            return taxRate
        }

        fun isZeroTaxRate(taxRate: BigDecimal): Boolean {
            return taxRate.compareTo(zeroTaxRate) == 0
        }

        /**
         * Both 5 and 7 match, so a rate that is already reduced stays 5 when mapped again.
         */
        fun shouldHaveFiveTaxRate(taxRate: BigDecimal): Boolean {
            return taxRate.compareTo(fiveTaxRate) == 0 ||
                    taxRate.compareTo(sevenTaxRate) == 0
        }

        fun shouldHaveSixteenTaxRate(taxRate: BigDecimal): Boolean {
            return taxRate.compareTo(sixteenTaxRate) == 0 ||
                    taxRate.compareTo(nineteenTaxRate) == 0
        }

    }

}
