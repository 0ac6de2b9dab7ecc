/*
 * Header view with a title and one exit button; it inflates its own layout into itself and finds
 * both child views once in the constructor. Exit clicks go to a callback that the owner registers
 * later through onExitButtonPressed.
 */
package com.melreria.melreria.transaction.cart.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreria.melreria.R

class ManualReturnCartView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
        ConstraintLayout(context, attrs) {

    private val title: TextView
    private val exitManualReturnButton: ImageButton

    /**
     * The callback is read when the click arrives, so it can be set after construction. A click
     * before any callback is set does nothing.
     */
    private var exitButtonCallback: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_shopping_cart_fragment_top_manual_return, this)
        this.title = findViewById(R.id.singleBasketTitleTextView)
        this.exitManualReturnButton = findViewById(R.id.exitManualReturnModeButton)
        exitManualReturnButton.setOnClickListener {
            exitButtonCallback?.invoke()
        }
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    /**
     * Only one callback is kept, and a later call replaces the earlier one.
     */
    fun onExitButtonPressed(callback: () -> Unit) {
        exitButtonCallback = callback
    }
}
