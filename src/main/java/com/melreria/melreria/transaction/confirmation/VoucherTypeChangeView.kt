/*
 * Compound view that inflates its voucher type change layout into itself; setInfo sets the title
 * text and forwards clicks on the inner layout to the given listener.
 */
package com.melreria.melreria.transaction.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreria.melreria.R

class VoucherTypeChangeView @JvmOverloads constructor(context: Context,
                            attrs: AttributeSet? = null,
                            defStyle: Int = 0): ConstraintLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.view_voucher_type_change, this)
    }

    /**
     * Must stay after the init block: initializers run in order, and before inflation the lookup
     * would find no view.
     */
    private val titleText = findViewById<TextView>(R.id.title)
    fun setInfo(@StringRes title: Int, onClickListener: View.OnClickListener) {
        titleText.setText(title)
        findViewById<ConstraintLayout>(R.id.constraintLayout).setOnClickListener { view -> onClickListener.onClick(view) }
    }
}
