/*
 * Header view that inflates the single-basket layout into itself, shows a title and passes taps on
 * its add button to a callback supplied by the caller. Taps do nothing until onAddButtonPressed is
 * called, and each later call replaces the previous callback.
 */
package com.melreria.melreria.transaction.cart.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreria.melreria.R

class SingleCartView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private val title: TextView
    private val addButton: ImageButton

    private var addButtonCallback: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_shopping_cart_fragment_top_single, this)

        title = findViewById(R.id.singleBasketTitleTextView)
        addButton = findViewById(R.id.addNewBasketButton)
        addButton.setOnClickListener { addButtonCallback?.invoke() }
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun onAddButtonPressed(callback: () -> Unit) {
        addButtonCallback = callback
    }
}
