/*
 * Prints one newline, which SunmiPrintText sends with a leading space.
 */
package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

internal class SunmiPrintNewLine : SunmiPrintText("\n")
