/*
 * Pairs one tax rate with an amount; TseTransaction sums these per rate.
 */
package com.melreria.epsonprinter.tse.api.input_data

import java.math.BigDecimal

class TseTransactionTax(
    val rate: TseTaxRate,
    val amount: BigDecimal
)
