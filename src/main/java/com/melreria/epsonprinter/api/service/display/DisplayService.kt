/*
 * Display operations that each accept an optional DisplayListener for the outcome; one showText
 * overload also takes a duration in milliseconds.
 */
package com.melreria.epsonprinter.api.service.display

import com.melreria.epsonprinter.api.service.DisplayListener

interface DisplayService {

    fun showText(text: String, lengthInMs: Long, listener: DisplayListener?)
    fun showText(text: String, listener: DisplayListener?)

    fun clearDisplay(listener: DisplayListener?)
}
