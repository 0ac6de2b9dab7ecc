/*
 * Three horizontal alignment choices, used by the Alignment print element.
 */
package com.melreria.epsonprinter.api.service.print.element

enum class PrinterAlignmentType {
    LEFT, CENTER, RIGHT
}
