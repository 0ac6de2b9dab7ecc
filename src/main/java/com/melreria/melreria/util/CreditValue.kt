package com.melreria.melreria.util

import com.melreria.melreria.commons.calculations.Rounding
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * Customer credits are counted like money: a payment amount becomes its credit value rounded to
 * cents.
 */
fun BigDecimal.toCreditValue(): BigDecimal = Rounding().round(this)

/**
 * Credits are shown as plain numbers in the device locale, like the credit balance screen.
 */
fun BigDecimal.creditToString(): String = NumberFormat.getNumberInstance(Locale.getDefault()).format(this)
