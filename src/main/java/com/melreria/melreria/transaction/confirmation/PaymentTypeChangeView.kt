/*
 * A compound row that inflates view_payment_type_change into itself and shows a title from a
 * string resource next to an amount formatted as money by LocaLocale.moneyAsString.
 */
package com.melreria.melreria.transaction.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale

import java.math.BigDecimal

class PaymentTypeChangeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private val titleText: TextView
    private val valueText: TextView

    init {
        View.inflate(context, R.layout.view_payment_type_change, this)
        titleText = findViewById(R.id.title)
        valueText = findViewById(R.id.value)
    }

    /**
     * title is a string resource ID, not text; the look of the amount depends on LocaLocale.
     */
    fun setInfo(title: Int, value: BigDecimal) {
        titleText.setText(title)
        valueText.text = LocaLocale.moneyAsString(value)
    }

}
