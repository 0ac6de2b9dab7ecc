/*
 * Outcome of a print attempt, with duplicate-free, insertion-ordered error and warning messages.
 */
package com.melreria.melreria.printer

import java.util.LinkedHashSet

data class PrinterState(
    val isSuccess: Boolean = false,
    val errors: MutableCollection<String> = LinkedHashSet(),
    val warnings: MutableCollection<String> = LinkedHashSet()
)
