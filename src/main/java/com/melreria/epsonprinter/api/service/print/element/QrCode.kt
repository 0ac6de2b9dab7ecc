/*
 * Print element holding the string to be encoded as a QR code.
 */
package com.melreria.epsonprinter.api.service.print.element

class QrCode(val data: String) : PrintElement()
