/*
 * Print element with no data, asking for a line break in the output.
 */
package com.melreria.epsonprinter.api.service.print.element

class NewLine : PrintElement()
