/*
 * Pairs each supported Sunmi paper width with a pixel count exposed as pixelWidth.
 */
package com.melreria.epsonprinter.impl

enum class SunmiReceiptWidth(val pixelWidth: Int) {
    WIDTH_58MM(375),
    WIDTH_80MM(540)
}
