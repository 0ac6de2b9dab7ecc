/*
 * Common base type that PrintService accepts in its element lists.
 */
package com.melreria.epsonprinter.api.service.print.element

abstract class PrintElement
