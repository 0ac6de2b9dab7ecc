/*
 * Wraps a string as a print element, and each provideTask call builds a new EpsonPrintText task
 * for it.
 */
package com.melreria.epsonprinter.api.service.print.element

import com.melreria.epsonprinter.impl.service.print.task.element.EpsonPrintText
import com.melreria.epsonprinter.impl.service.print.task.element.EpsonReceiptTask

class Text(private val text: String) : PrintElement() {
    fun provideTask(): EpsonReceiptTask = EpsonPrintText(text)
}
