/*
 * Keyboard helpers that need only a context to reach the input method service.
 */
package com.melreria.melreria.commons.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers for views that only have a context at hand.
 */
object UIHelper {

    /**
     * Toggles rather than shows, so calling it while the keyboard is open can close it;
     * SHOW_FORCED keeps it up until it is explicitly hidden.
     */
    @JvmStatic
    fun showSoftKeyboard(context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * The context only supplies the service; the window token comes from the view.
     */
    @JvmStatic
    fun hideSoftKeyboard(view: View, context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
