package com.melreria.melreria.vat

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

class VatHelper {

    fun getTaxRateText(taxRate: BigDecimal): String {
        // Round the rate to one decimal place, e.g. 7.85 becomes 7.9.
        var rate = NumberFormat.getNumberInstance(Locale.getDefault()).format(taxRate.setScale(1, RoundingMode.HALF_UP))
        // Drop a trailing zero decimal, e.g. "19.0" becomes "19"
        if (rate.endsWith(".0") || rate.endsWith(",0")) {
            rate = rate.substring(0, (rate.length - 2))
        }
        return rate
    }

}
