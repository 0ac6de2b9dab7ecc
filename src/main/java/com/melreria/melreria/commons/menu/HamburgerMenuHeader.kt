/*
 * A compound view that inflates the hamburger menu header layout into itself and offers setters
 * for its three labels: cashier, store and cash register names. The @JvmOverloads constructor lets
 * it be created from code or from XML.
 */
package com.melreria.melreria.commons.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreria.melreria.R

class HamburgerMenuHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val cashierName: TextView
    private val storeName: TextView
    private val cashRegisterName: TextView

    /**
     * Inflation must run before the lookups, because the three TextViews exist only once the
     * layout is attached to this view.
     */
    init {
        inflate(context, R.layout.view_hamburger_menu_header, this)
        cashierName = findViewById(R.id.cashierName)
        storeName = findViewById(R.id.storeName)
        cashRegisterName = findViewById(R.id.cashRegisterName)
    }

    fun setCashierName(cashierName: String) {
        this.cashierName.text = cashierName
    }

    fun setStoreName(storeName: String) {
        this.storeName.text = storeName
    }

    fun setCashRegisterName(cashRegisterName: String) {
        this.cashRegisterName.text = cashRegisterName
    }

}
