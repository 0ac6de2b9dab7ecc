/*
 * Single-method callback interface for reacting to a dialog's OK action.
 */
package com.melreria.melreria.commons.view.dialog

interface DialogOkClickedListener {
    fun okClicked()
}
