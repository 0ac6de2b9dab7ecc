/*
 * A floating-action sub-menu entry that shows a labeled card, starts shrunk to zero size, and
 * grows or shrinks through show(). The label's enabled flag also controls clicks: show() sets it
 * when the scale animation ends, and setOnClickListener wraps each listener so it runs only while
 * the label is enabled. Taps on the inner card are passed on through callOnClick, so they go
 * through the same check.
 */
package com.melreria.melreria.transaction.detail.strategy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.melreria.melreria.R

class FabSubMenuEntryView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var label: AppCompatTextView
    private lateinit var cardView: CardView

    init {
        inflate(context, R.layout.view_fab_sub_menu, this)
        label = findViewById(R.id.fabSubMenuText)
        cardView = findViewById(R.id.cardView)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.FabSubMenuEntryView)
        // The array must be recycled after reading.
        label.text = attributes.getString(R.styleable.FabSubMenuEntryView_fabSubMenuLabel)
        attributes.recycle()

        // The entry starts at zero scale, so it stays invisible until show(true, delay) animates
        // it to full size.
        this.apply {
            scaleX = 0f
            scaleY = 0f
        }
        // The card takes the touch, so its click is passed on to this view's own listener, where
        // the enabled check applies.
        cardView.setOnClickListener {
            callOnClick()
        }
    }

    fun setText(text: String) {
        label.text = text
    }

    fun setText(@StringRes text: Int) {
        label.setText(text)
    }

    /**
     * The delay is in milliseconds. Giving entries different delays makes them appear one after
     * another.
     */
    fun show(visible: Boolean, delay: Int) {
        val scale = if (visible) 1.0f else 0.0f
        animate().scaleX(scale)
            .scaleY(scale)
            .setStartDelay(delay.toLong())
            .setDuration(ANIM_DURATION.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The label is enabled only after the entry has grown to full size. Because
                    // this runs when the animation ends, clicks made during a hide or show
                    // animation still follow the previous state.
                    label.isEnabled = scale == 1.0f
                }
            })
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener { v ->
            if (label.isEnabled) {
                listener?.onClick(v)
            }
        }
    }

    companion object {
        private const val ANIM_DURATION = 100
    }
}
