/*
 * Holds the winning label's percent, its name as the code, and the absolute amount.
 */
package com.melreria.melreria.transaction.calculations

import java.math.BigDecimal

data class BestDiscount(val percent: BigDecimal, val discountCode: String, val absolute: BigDecimal)
