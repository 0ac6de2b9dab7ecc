/*
 * Print element that refers to an image by its file path string.
 */
package com.melreria.epsonprinter.api.service.print.element

class ImageFile(val imagePath: String) : PrintElement()
