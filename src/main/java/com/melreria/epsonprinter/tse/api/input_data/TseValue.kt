package com.melreria.epsonprinter.tse.api.input_data

import java.math.BigDecimal
import java.util.Currency

/**
 * A price in a currency. Held by TseItem as its value, and extended by TsePayment, which adds how
 * the value was paid.
 *
 * @param currency currency of the value
 * @param price the amount
 */
open class TseValue(val currency: Currency, val price: BigDecimal)
