package com.melreria.melreria.vat

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

class VatHelper {

    fun getTaxRateText(taxRate: BigDecimal): String {
        // Without a rounding mode, a rate like 7.85 makes setScale(1) throw.
        var rate = NumberFormat.getNumberInstance(Locale.getDefault()).format(taxRate.setScale(1))
        // Drop a trailing zero decimal, e.g. "19.0" becomes "19"
        if (rate.endsWith(".0") || rate.endsWith(",0")) {
            rate = rate.substring(0, (rate.length - 2))
        }
        return rate
    }

}
