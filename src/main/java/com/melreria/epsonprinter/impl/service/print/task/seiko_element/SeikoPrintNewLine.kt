/*
 * Prints a single left-aligned newline, which SeikoPrintText passes through untrimmed as a blank
 * line.
 */
package com.melreria.epsonprinter.impl.service.print.task.seiko_element

import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment

internal class SeikoPrintNewLine : SeikoPrintText(newlineString, PrintAlignment.ALIGNMENT_LEFT) {
    companion object {
        const val newlineString = "\n"
    }
}
