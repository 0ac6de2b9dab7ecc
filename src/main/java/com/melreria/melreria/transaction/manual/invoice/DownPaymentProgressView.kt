/*
 * Inflates the invoice progress-indicator layout into a LinearLayout that stacks and centres its
 * children; it has no state or methods beyond construction.
 */
package com.melreria.melreria.transaction.manual.invoice

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.melreria.melreria.R

class DownPaymentProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    init {
        View.inflate(context, R.layout.view_special_transactions_invoice_progress_indicator, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
    }

}
