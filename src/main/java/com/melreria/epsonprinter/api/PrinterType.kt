/*
 * Printer models that callers pass to connectToPrinter; createUsbPrinter returns one of them or
 * null.
 */
package com.melreria.epsonprinter.api

enum class PrinterType {
    EPSON_TM_M30,
    SEIKO_RP_F10,
    SUNMI_80MM,
    SUNMI_58MM,
    PARTNERTECH_RP_710,
}
