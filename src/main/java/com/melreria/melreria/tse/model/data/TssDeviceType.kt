/*
 * Names two device types by lowercase code. Parsing ignores case, so "VELNOREN" maps to VELNOREN,
 * and null or unmatched input maps to EPSON.
 */
package com.melreria.melreria.tse.model.data

enum class TssDeviceType(val code: String) {
    VELNOREN("velnoren"), EPSON("epson");

    companion object {
        fun fromString(value: String?): TssDeviceType = values().firstOrNull {
            it.code.equals(value, true)
        } ?: EPSON
    }
}
