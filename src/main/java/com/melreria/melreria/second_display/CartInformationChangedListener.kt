/*
 * Callback that is told whether the selected basket is now empty.
 */
package com.melreria.melreria.second_display

interface CartInformationChangedListener {

    fun cartChanged(isEmpty: Boolean)

}
