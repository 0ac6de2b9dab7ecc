/*
 * Callback with a single method, which the deposit acknowledgement dialog invokes when the user
 * saves.
 */
package com.melreria.melreria.transaction

interface AcknowledgementPressedListener {
    fun acknowledged()
}
