/*
 * Wraps an Android bitmap as a print element, and each provideTask call builds a new
 * EpsonPrintImage task for that bitmap.
 */
package com.melreria.epsonprinter.api.service.print.element

import android.graphics.Bitmap

import com.melreria.epsonprinter.impl.service.print.task.element.EpsonPrintImage
import com.melreria.epsonprinter.impl.service.print.task.element.EpsonReceiptTask

class Image(private val image: Bitmap) : PrintElement() {
    fun provideTask(): EpsonReceiptTask = EpsonPrintImage(image)
}
