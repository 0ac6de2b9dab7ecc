/*
 * Maps a key event to the Unicode character it produces, or null when it produces none.
 */
package com.melreria.melreria.extensions

import android.view.KeyEvent

fun KeyEvent.toChar(): Char? {
    val unicodeChar = this.keyCharacterMap.get(this.keyCode, this.metaState)
    return if(unicodeChar == 0)
        null
    else
        unicodeChar.toChar()
}
