/*
 * Both calls go through the InputMethodManager system service.
 */
package com.melreria.melreria.commons.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens and closes the soft keyboard.
 */
object Keyboard {

    /**
     * Hides whatever keyboard belongs to the view's window.
     */
    @JvmStatic
    fun closeKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focus comes first because the keyboard is shown for this view; SHOW_IMPLICIT marks the
     * request as not explicitly made by the user.
     */
    @JvmStatic
    fun showKeyboard(activity: Activity, view: View) {
        view.requestFocus()
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
