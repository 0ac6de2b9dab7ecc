/*
 * Print element holding the string to be printed as a barcode.
 */
package com.melreria.epsonprinter.api.service.print.element

class Barcode(val barcode: String) : PrintElement()
