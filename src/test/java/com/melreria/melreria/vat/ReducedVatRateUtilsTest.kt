/*
 * Checks ReducedVatRateUtils against the window bounds read from BuildVariable, using start and
 * end − 1 as the inside edges and start − 1 and end as the outside ones. Results are compared with
 * BigDecimal equals, so the scale counts: 19.00 must give 16.00, not 16.
 */
package com.melreria.melreria.vat

import com.melreria.melreria.util.BuildVariable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

/**
 * The temporary reduced VAT applies inside [reducedVatStartTime, reducedVatEndTime) to
 * products with the reduced-rates schema only.
 */
class ReducedVatRateUtilsTest {

    private val reduced = TaxSchema.USE_REDUCED_RATES.value
    private val start = BuildVariable.reducedVatStartTime()
    private val end = BuildVariable.reducedVatEndTime()

    @Test
    fun ratesAreReducedInsideTheWindowKeepingTheScale() {
        // Inside the window 19.00 becomes 16.00 and 7 becomes 5, while 0 stays 0.
        assertEquals(BigDecimal("16.00"), ReducedVatRateUtils.getTaxRate(BigDecimal("19.00"), start, reduced))
        assertEquals(BigDecimal("5"), ReducedVatRateUtils.getTaxRate(BigDecimal("7"), end - 1, reduced))
        assertEquals(BigDecimal("0"), ReducedVatRateUtils.getTaxRate(BigDecimal("0"), start, reduced))
    }

    @Test
    fun ratesStayOutsideTheWindowOrWithoutTheSchema() {
        assertEquals(BigDecimal("19"), ReducedVatRateUtils.getTaxRate(BigDecimal("19"), start - 1, reduced))
        assertEquals(BigDecimal("19"), ReducedVatRateUtils.getTaxRate(BigDecimal("19"), end, reduced))
        assertEquals(BigDecimal("19"), ReducedVatRateUtils.getTaxRate(BigDecimal("19"), start, TaxSchema.NO_REDUCED_RATES.value))
    }

    @Test
    fun nineBecomesSevenPointEightAtAnyTime() {
        // 9 becomes 7.8 even outside the window without the schema; 9.00 keeps two places as 7.80.
        assertEquals(BigDecimal("7.8"), ReducedVatRateUtils.getTaxRate(BigDecimal("9"), end, TaxSchema.NO_REDUCED_RATES.value))
        assertEquals(BigDecimal("7.80"), ReducedVatRateUtils.getTaxRate(BigDecimal("9.00"), start, reduced))
    }

    @Test
    fun normalRateUndoesTheReductionInsideTheWindow() {
        // getNormalTaxRate reverses the cut inside the window (16.00 to 19.00, 5 to 7) and leaves
        // 16 unchanged at end.
        assertEquals(BigDecimal("19.00"), ReducedVatRateUtils.getNormalTaxRate(BigDecimal("16.00"), start))
        assertEquals(BigDecimal("7"), ReducedVatRateUtils.getNormalTaxRate(BigDecimal("5"), start))
        assertEquals(BigDecimal("16"), ReducedVatRateUtils.getNormalTaxRate(BigDecimal("16"), end))
    }
}
