/*
 * Print element with no data, marking where the paper is cut.
 */
package com.melreria.epsonprinter.api.service.print.element

class Cut : PrintElement()
