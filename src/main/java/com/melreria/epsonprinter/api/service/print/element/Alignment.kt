/*
 * Print element carrying one of the PrinterAlignmentType values.
 */
package com.melreria.epsonprinter.api.service.print.element

class Alignment(val alignmentType: PrinterAlignmentType) : PrintElement()
