/*
 * Print element holding one string of text to print.
 */
package com.melreria.epsonprinter.api.service.print.element

class TextLine(val text: String) : PrintElement()
