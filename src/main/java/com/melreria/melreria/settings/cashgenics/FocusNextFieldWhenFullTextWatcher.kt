/*
 * Moves focus to a given field as soon as the watched field's text is exactly three characters
 * long, so entry advances on its own; the other two callbacks do nothing.
 */
package com.melreria.melreria.settings.cashgenics

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class FocusNextFieldWhenFullTextWatcher(private val nextField: EditText) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
        if (editable.length == 3)
            nextField.requestFocus()
    }
}
