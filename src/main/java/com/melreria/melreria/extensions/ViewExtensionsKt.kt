/*
 * Extension helpers for Android views. They cover inflating a layout against a parent, switching
 * visibility, clearing focus and looking up a tab by its tag. They also style a selected or
 * unselected state with the app's tint and inactive colours, either by resizing and recolouring an
 * underline view or by tinting an EditText background.
 */
@file:JvmName("ViewExtensionsKt")

package com.melreria.melreria.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.tabs.TabLayout
import com.melreria.melreria.R

/**
 * Passes this group as the root so the inflated layout's params are built for it; by default the
 * view comes back unattached for the caller to add.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Uses the view's existing layoutParams; selected gives the average underline height in the main
 * tint colour, unselected the minimum height in the inactive colour.
 */
fun View.setSelectedUnderlineViewHeightAndColor(isSelected: Boolean) {
    val layoutParams = layoutParams
    // getDimension returns pixels as a float, and toInt truncates any fraction.
    val avgHeightInPixels = context.resources.getDimension(R.dimen.AvgUnderlineViewHeight).toInt()
    val minHeightInPixels =
        context.resources.getDimension(R.dimen.MinimumUnderlineViewHeight).toInt()
    if (isSelected) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.mainTintColor))
        layoutParams.height = avgHeightInPixels
    } else {
        setBackgroundColor(ContextCompat.getColor(context, R.color.nonActiveField))
        layoutParams.height = minHeightInPixels
    }
    // Setting the params back requests a new layout, so the height change is measured and drawn.
    setLayoutParams(layoutParams)
    invalidate()
}

fun View.clearFocusIfNeeded() {
    if (hasFocus()) {
        clearFocus()
    }
}

fun EditText.setInputEditTextUnderlineColor(isSelected: Boolean) {
    val color = when(isSelected){
        true -> ContextCompat.getColor(context, R.color.mainTintColor)
        else -> ContextCompat.getColor(context, R.color.nonActiveField)
    }
    // Wrap the background drawable so that the tint can be applied to it
    val wrappedDrawable = DrawableCompat.wrap(background)
    DrawableCompat.setTint(wrappedDrawable, color)
    // Setting the wrapped drawable as the background makes the view draw the tinted copy.
    background = wrappedDrawable
    invalidate()
}

fun View.isVisible(): Boolean {
    return (visibility == View.VISIBLE)
}

//this function looks through tab layout tabs looking for tab with a tag
fun TabLayout.getTabWithTag(tag: Any) : TabLayout.Tab? {
    for (i in 0..tabCount) {
        val tab = getTabAt(i)
        // Tags are compared with ==, so equals decides the match, and a tab with no tag never
        // matches.
        if (tag == tab?.tag) {
            return tab
        }
        if (i == tabCount) {
            return tab
        }
    }
    return null
}
