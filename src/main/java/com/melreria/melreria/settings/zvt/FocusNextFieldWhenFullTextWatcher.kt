/*
 * Moves focus to a given field once the watched text reaches exactly three characters, to chain
 * fixed-width inputs; for example, typing "192" jumps to nextField.
 */
package com.melreria.melreria.settings.zvt

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class FocusNextFieldWhenFullTextWatcher(private val nextField: EditText) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        if (editable.length == 3) {
            nextField.requestFocus()
        }
    }

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
    }
}
